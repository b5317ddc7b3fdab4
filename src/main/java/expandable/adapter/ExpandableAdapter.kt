/*
 * Shows groups and their children in a RecyclerView by flattening them through ExpandableList.
 * View type 2 is a group row and type 1 is a child row. Subclasses create and bind the holders,
 * and this class maps each flat position to its group and child index. Expanding or collapsing
 * goes through ExpandToggleHelper, which flips the group's flag and calls back onGroupExpanded or
 * onGroupCollapsed here. Those callbacks then send the RecyclerView change notifications.
 */
package expandable.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import expandable.listeners.ExpandListener
import expandable.listeners.ExpandStateProvider
import expandable.models.ExpandableGroup
import expandable.models.ExpandableList
import ui.holder.ClickableViewHolder
import ui.holder.ItemViewHolder

/**
 * RecyclerView Adapter for displaying [ExpandableGroup] and their child items
 */

abstract class ExpandableAdapter<GVH, CVH>(groups: List<ExpandableGroup<*>?>?, isDefaultViewExpanded: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ExpandListener, ExpandStateProvider
        where GVH : ClickableViewHolder, CVH : ItemViewHolder {

    var expandableList: ExpandableList = ExpandableList(groups as List<ExpandableGroup<*>>, isDefaultViewExpanded)
        private set
    // Built from the list assigned at construction, so the helper and the adapter share the same
    // expanded flags, with this adapter as the helper's listener.
    private val toggleHelper = ExpandToggleHelper(expandableList, this)

    /* ViewHolder Methods */
    abstract fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder
    abstract fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindChildViewHolder(holder: CVH, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int)
    abstract fun onBindGroupViewHolder(holder: GVH, flatPosition: Int, group: ExpandableGroup<*>?)

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        return toggleHelper.isGroupExpanded(group)
    }

    fun toggleGroup(group: ExpandableGroup<*>): Boolean {
        return toggleHelper.toggleGroup(group)
    }

    // This does not just query state: it toggles the group at flatPos and returns whether that
    // group was expanded before the toggle.
    override fun isFlatPositionExpanded(flatPos: Int): Boolean {
        return toggleHelper.togglePosition(flatPos)
    }

    // flatPos is the first child's position, one past the group row. For a group at flat position
    // 3 with 2 children, row 3 is changed and rows 4 and 5 are removed. A group with no children
    // only has its own row refreshed.
    override fun onGroupCollapsed(flatPos: Int, subItemsCount: Int) {
        notifyItemChanged(flatPos - 1)
        if (subItemsCount > 0)
            notifyItemRangeRemoved(flatPos, subItemsCount)
    }

    override fun onGroupExpanded(flatPos: Int, subItemsCount: Int) {
        notifyItemChanged(flatPos - 1)
        if (subItemsCount > 0)
            notifyItemRangeInserted(flatPos, subItemsCount)
    }

    override fun getItemCount(): Int {
        return expandableList.getFlatItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return expandableList.getExpandablePosition(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flatPosition = expandableList.getExpandablePosition(position)
        val group = expandableList.getGroup(flatPosition)

        when (flatPosition.type) {
            // group item
            2 -> {
                // This cast smart-casts holder so that onBind and onUnbind can be called on it
                // after the group is bound.
                holder as ClickableViewHolder
                onBindGroupViewHolder((holder as GVH), position, group)

                if (isGroupExpanded(group)) {
                    holder.onUnbind()
                } else {
                    holder.onBind()
                }
            }
            // child item
            1 -> {
                val childHolder = holder as CVH
                onBindChildViewHolder(childHolder, position, group, flatPosition.childIndex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // group item
            2 -> {
                // Each group holder gets this adapter as its click listener before it is returned.
                val holder = onCreateGroupViewHolder(parent, viewType)
                (holder as ClickableViewHolder?)?.setClickListener(this)

                return holder
            }
            // child item
            1 -> {
                onCreateChildViewHolder(parent, viewType)
            }
            else -> {
                throw IllegalArgumentException("viewType is not valid")
            }
        }
    }
}
