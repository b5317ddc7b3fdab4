package dragdrop

import androidx.recyclerview.widget.RecyclerView

/**
 * Starts dragging a row when its drag handle is touched.
 */
interface DragStartListener {
    fun onDragStarted(viewHolder: RecyclerView.ViewHolder?)

    /** What the rows call; the same as onDragStarted. */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) = onDragStarted(viewHolder)
}
