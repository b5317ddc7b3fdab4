package dragdrop

/**
 * Tells accessibility users what a drag does: picked up, moved, dropped.
 */
interface DragAnnouncementListener {
    fun onDragStart(position: Int)
    fun announceDragState(position: Int, state: Int)
    fun announceMove(fromPosition: Int, toPosition: Int)
    fun announceDrop(position: Int)
}
