package views;

/**
 * A screen that keeps a list of payees and tells its fragments when that list was refreshed
 * (BillPayActivity): fragments register a listener while they show payees.
 *
 * @param <L> the screen's listener type
 */
public interface AccountPreferencesView<L> {

    /** Registers a listener; one already registered is not added twice. */
    void addRefreshListener(L listener);

    void removeRefreshListener(L listener);
}
