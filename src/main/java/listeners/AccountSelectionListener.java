package listeners;

/**
 * Told which account of a drop-down list was picked.
 */
public interface AccountSelectionListener {

    void onAccountSelected(int position);
}
