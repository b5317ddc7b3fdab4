package expandable.models

/**
 * Groups laid out as one flat list: each group row is followed by its item rows while the group
 * is expanded.
 */
class ExpandableList(groups: List<ExpandableGroup<*>>, isDefaultViewExpanded: Boolean) {

    val groups: List<ExpandableGroup<*>> = groups

    /** Whether each group is expanded, by group index. */
    val expanded = BooleanArray(groups.size) { isDefaultViewExpanded }

    val expandedStatesList: BooleanArray get() = expanded

    private fun visibleRows(groupIndex: Int): Int =
        if (expanded[groupIndex]) groups[groupIndex].itemCount + 1 else 1

    fun getFlatItemCount(): Int = groups.indices.sumOf { visibleRows(it) }

    /** The group and child of a flat row. */
    fun getExpandablePosition(flatPosition: Int): ExpandablePosition {
        var remaining = flatPosition
        for (i in groups.indices) {
            val rows = visibleRows(i)
            if (remaining == 0) return ExpandablePosition(i, -1, ExpandablePosition.GROUP)
            if (remaining < rows) return ExpandablePosition(i, remaining - 1, ExpandablePosition.CHILD)
            remaining -= rows
        }
        throw IndexOutOfBoundsException("Unknown flat position $flatPosition")
    }

    /** The flat row of a group or child position. */
    fun getFlatPosition(position: ExpandablePosition): Int {
        var flat = 0
        for (i in 0 until position.groupIndex) flat += visibleRows(i)
        return if (position.type == ExpandablePosition.GROUP) flat else flat + position.childIndex + 1
    }

    fun getGroupFlatPosition(group: ExpandableGroup<*>): Int =
        getFlatPosition(ExpandablePosition(groups.indexOf(group), -1, ExpandablePosition.GROUP))

    fun getGroupIndex(flatPosition: Int): Int = getExpandablePosition(flatPosition).groupIndex

    fun getGroup(position: ExpandablePosition): ExpandableGroup<*> = groups[position.groupIndex]

    fun getGroup(groupIndex: Int): ExpandableGroup<*> = groups[groupIndex]

    fun getExpandableGroup(position: ExpandablePosition): ExpandableGroup<*> = getGroup(position)
}
