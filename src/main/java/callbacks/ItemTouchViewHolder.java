package callbacks;

/**
 * A list row that shows when it is picked up for dragging and when it is let go.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
