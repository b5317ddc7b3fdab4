/*
 * Drags are limited to vertical moves and swipes to either horizontal side, each switchable
 * through the setters, which getMovementFlags reads for each new gesture. A move is applied to the
 * adapter before it is announced; a swipe goes only to the adapter. Selection changes announce the
 * drag state, and a drag start also tells the adapter which row was picked up.
 */
package dragdrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper callback for lists whose rows are reordered by dragging (started from a drag
 * handle) and, when enabled, swiped. Every step goes to the adapter and is announced.
 */
class DragTouchCallback(
    private val adapter: ItemTouchAdapter,
    private val announcer: DragAnnouncementListener,
    private var dragEnabled: Boolean,
    private var swipeEnabled: Boolean
) : ItemTouchHelper.Callback() {

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /** Drags start from the handle, not from a long press. */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = swipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // UP or DOWN only, so rows cannot be dragged sideways.
        val drag = if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipe = if (swipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(drag, swipe)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Either position can be RecyclerView.NO_POSITION (-1) while adapter updates are pending.
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        adapter.onItemMove(from, to)
        announcer.announceMove(from, to)
        // Returning true tells ItemTouchHelper the move happened, so the drag continues from the
        // new position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemSwipe(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // ItemTouchHelper passes null when a gesture ends, so state is announced only when a row
        // is picked up; the drop is announced in clearView.
        if (viewHolder != null) {
            val position = viewHolder.bindingAdapterPosition
            announcer.announceDragState(position, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                announcer.onDragStart(position)
                adapter.onItemSelected(position)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs once the gesture's animation ends, after swipes as well as drags.
        announcer.announceDrop(viewHolder.bindingAdapterPosition)
    }
}
