package interfaces;

/**
 * A custom action bar item view: it sends its actions to the listener and follows the item's
 * enabled and visible state (the View methods of the same names).
 */
public interface ActionItemView {

    void setActionListener(ActionListener listener);

    void setEnabled(boolean enabled);

    void setVisibility(int visibility);
}
