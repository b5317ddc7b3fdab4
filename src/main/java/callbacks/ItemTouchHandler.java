package callbacks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a list row is dragged to a new place, swiped away or picked up. Lists that do not
 * swipe or react to selection leave those as they are.
 */
public interface ItemTouchHandler {

    boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);

    default void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    default void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }
}
