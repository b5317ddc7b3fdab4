package expandable.models

/**
 * Where a flat list row falls: its group and, for a child row, its index in the group.
 * type is GROUP (2) or CHILD (1); childIndex is -1 for a group row.
 */
class ExpandablePosition(
    @JvmField val groupIndex: Int,
    @JvmField val childIndex: Int,
    @JvmField val type: Int
) {
    companion object {
        const val CHILD = 1
        const val GROUP = 2
    }
}
