package expandable.adapter

import expandable.listeners.ExpandListener
import expandable.models.ExpandableGroup
import expandable.models.ExpandableList
import expandable.models.ExpandablePosition

/**
 * Flips the per-group expanded flags in the shared ExpandableList, then reports each change to the
 * listener so the adapter can notify.
 */
internal class ExpandToggleHelper(
        val expandableList: ExpandableList,
        val listener: ExpandListener?
) {

    /**
     * Collapse group refers [ExpandablePosition] with group flat adapter position
     */
    private fun collapsePosition(position: ExpandablePosition) {
        expandableList.expanded[position.groupIndex] = false

        // The flag is set before the listener is called, so the item count already reflects the
        // new state. The reported position is the first child row: a group at flat 4 with 3 items
        // reports 5 and 3.
        listener?.onGroupCollapsed(expandableList.getFlatPosition(position) + 1,
                expandableList.groups[position.groupIndex].itemCount)
    }

    /**
     * Expand group refers [ExpandablePosition] with group flat adapter position
     */
    private fun expandPosition(position: ExpandablePosition) {
        expandableList.expanded[position.groupIndex] = true

        listener?.onGroupExpanded(expandableList.getFlatPosition(position) + 1,
                expandableList.groups[position.groupIndex].itemCount)
    }

    /**
     * Check if group is expanded
     */
    internal fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        // The group must be in groups. indexOf compares with equals and takes the first match.
        val groupIndex = expandableList.groups.indexOf(group)
        return expandableList.expanded[groupIndex]
    }

    /**
     * Toggle item with flat position
     *
     * @return whether the group was expanded before the toggle
     */
    fun togglePosition(flatPos: Int): Boolean {
        val position = expandableList.getExpandablePosition(flatPos)

        val isExpanded = expandableList.expanded[position.groupIndex]
        if (isExpanded) {
            collapsePosition(position)
        } else {
            expandPosition(position)
        }

        // Returns the state from before the toggle, so true means the group has just collapsed.
        return isExpanded
    }

    fun toggleGroup(group: ExpandableGroup<*>): Boolean {
        val position = expandableList.getGroupFlatPosition(group)
        return togglePosition(position)
    }
}
