package dragdrop

/**
 * A list adapter whose rows can be picked up, moved and swiped.
 */
interface ItemTouchAdapter {
    fun onItemSelected(position: Int)
    fun onItemSwipe(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
