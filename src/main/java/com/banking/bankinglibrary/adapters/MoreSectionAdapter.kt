/*
 * Shows the More page navigation sections as an expandable list. Each MorePageNavigationSection
 * becomes a header row, and each of its Items becomes a child row; ExpandableAdapter maps flat
 * positions to groups and holds the expanded state. A header's layout depends on whether its
 * section has a title, whether it has items and whether the group just above it has a title. Both
 * row kinds show an icon only for the matching NavigationHelper.getMoreIconPosition() value and
 * tint it from ThemeColors, using black in place of white. Tapping a child may cache a secondary
 * token, then navigates through NavigationManager.
 */
package com.banking.bankinglibrary.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.MorePageNavigationSection
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget.IconPosition
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import com.bumptech.glide.Glide
import expandable.adapter.ExpandableAdapter
import expandable.models.ExpandableGroup
import app.navigation.NavigationHelper
import app.session.AppSession
import theme.ThemeColors
import ui.holder.ItemViewHolder as BankingLibraryViewHolder
import ui.holder.ClickableViewHolder

class MoreSectionAdapter(
    groups: List<MorePageNavigationSection?>,
    isDefaultViewExpanded: Boolean
) :
    ExpandableAdapter<MoreSectionAdapter.HeaderViewHolder, MoreSectionAdapter.ItemViewHolder>(groups, isDefaultViewExpanded) {
    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself;
     * this happens only through the ExpandableAdapter base class.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val childRowView: View = LayoutInflater.from(parent?.context)
            .inflate(R.layout.more_section_item_row, parent, false)
        return ItemViewHolder(childRowView)
    }

    override fun onCreateGroupViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val headerRowView: View = LayoutInflater.from(parent?.context)
            .inflate(R.layout.more_section_header, parent, false)
        return HeaderViewHolder(headerRowView)
    }

    override fun onBindChildViewHolder(
        holder: ItemViewHolder,
        groupPosition: Int,
        group: ExpandableGroup<*>?,
        childPosition: Int
    ) {
        // The child at childPosition is treated as an Item, and the label, icon, badge and click
        // target all come from it.
        val item = group?.items?.get(childPosition) as Item
        val itemTitleLabel = holder.titleView
        if (itemTitleLabel != null) {
            itemTitleLabel.text = item.fetchLabel()
            itemTitleLabel.contentDescription = item.fetchLabel()
            itemTitleLabel.setTextColor(Utils.getColorById(R.color.more_page_text_color))
        }
        val itemIcon = holder.iconView
        if (itemIcon != null) {
            // An item icon shows only when the item has an iconUrl and the position setting is ALL
            // or ITEM. For example, MENU_GROUP shows icons on headers only and hides them on
            // children.
            if (item.iconUrl != null && (if (NavigationHelper.getMoreIconPosition() === IconPosition.ALL) true else NavigationHelper.getMoreIconPosition() === IconPosition.ITEM)
            ) {
                itemIcon.visibility = View.VISIBLE
                item.loadIcon(itemIcon)
                // The theme icon colour is used as the tint unless it equals white, in which case
                // black is used, so icons are never tinted white.
                if (ThemeColors.getIconColor() == Utils.getColorById(R.color.white)) {
                    itemIcon.setColorFilter(Utils.getColorById(R.color.black))
                } else {
                    itemIcon.setColorFilter(ThemeColors.getIconColor())
                }
            } else {
                itemIcon.visibility = View.GONE
            }
        }
        // The listener is set again on every bind, so a recycled holder always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener { view: View ->
            onItemClick(item, holder, view)
        })
        val countCircle = holder.badgeView
        if (countCircle != null) {
            // The badge appears only for a positive counter; for example, a counter of 3 shows
            // "3", and a counter of 0 or below hides the badge.
            if (item.getNotificationCounter() > 0) {
                val countValue = item.getNotificationCounter().toString() + ""
                countCircle.text = countValue
                countCircle.contentDescription = countValue
                countCircle.visibility = View.VISIBLE
            } else {
                countCircle.visibility = View.GONE
            }
        }
        // A count of 0 is passed, so updateCountBadge always hides numberView here.
        updateCountBadge(holder.numberView as TextView?, 0)
    }

    override fun onBindGroupViewHolder(
        holder: HeaderViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>?
    ) {
        // true when the group before this header has no title (or this is the first row)
        var collapseExpandNextGroup = true
        // The flat row just above this header is resolved to its group, and that group's title
        // decides how this header's divider is drawn.
        if (flatPosition > 0) {
            val nextPosition = expandableList.getExpandablePosition(flatPosition - 1)
            val nextGroup: ExpandableGroup<*> = expandableList.getExpandableGroup(nextPosition)
            collapseExpandNextGroup = TextUtils.isEmpty(nextGroup.title)
        }
        // The divider layout is rebuilt on every bind because holders are recycled. It gets the
        // smallest padding as its height and large top and bottom margins, and the titled branch
        // may change these later.
        var lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.height = Utils.getDimensionPx(R.dimen.margin_padding_smallest)
            .toInt()
        lp.setMargins(
            0, Utils.getDimensionPx(R.dimen.margin_padding_large)
                .toInt(), 0, Utils.getDimensionPx(R.dimen.margin_padding_large)
                .toInt()
        ) // left, top, right, bottom

        holder.divider?.layoutParams = lp
        // The header starts as not clickable; only the titled, non-empty branch turns clicking on.
        holder.headerLayout?.isClickable = false


        // There are three cases. A non-empty titled section gets a full header. A non-empty
        // untitled section gets only a divider, or nothing at all when it is the first row. A null
        // or empty group hides every header part.
        if ((group != null) && (group.itemCount > 0) && !TextUtils.isEmpty(group.title)) {


            holder.headerLayout?.visibility = View.VISIBLE
            holder.headerLayout?.isClickable = true
            holder.headerView?.visibility = View.VISIBLE
            holder.headerView?.text = group.title
            holder.headerView?.contentDescription = group.title
            holder.headerView?.setTextColor(Utils.getColorById(R.color.more_page_text_color))
            // A header icon needs an iconUrl and a position of ALL or MENU_GROUP. It is loaded
            // with the application context rather than the view's context.
            if (group.iconUrl != null && if (NavigationHelper.getMoreIconPosition() === IconPosition.ALL) true else NavigationHelper.getMoreIconPosition() === IconPosition.MENU_GROUP
            ) {
                holder.headerIconView?.visibility = View.VISIBLE
                holder.headerIconView?.let {
                    Glide.with(Utils.getAppContext()).load(group.iconUrl).into(it)
                }
                if (ThemeColors.getIconColor() == Utils.getColorById(R.color.white)) {
                    holder.headerIconView?.setColorFilter(Utils.getColorById(R.color.black))
                } else {
                    holder.headerIconView?.setColorFilter(ThemeColors.getIconColor())
                }
            } else {
                holder.headerIconView?.visibility = View.GONE
            }
            holder.expandCollapseView?.visibility = View.VISIBLE
            // After an untitled group, the divider is shown with its bottom margin cut to
            // margin_padding_very_small. After a titled group, the divider is hidden.
            if (collapseExpandNextGroup) {
                lp.setMargins(
                    0,
                    Utils.getDimensionPx(R.dimen.margin_padding_large).toInt(),
                    0,
                    Utils.getDimensionPx(R.dimen.margin_padding_very_small).toInt()
                )
                holder.divider?.layoutParams = lp
                holder.divider?.visibility = View.VISIBLE
            } else {
                holder.divider?.visibility = View.GONE
            }
        } else if ((group != null) && (group.itemCount > 0) && TextUtils.isEmpty(group.title)) {
            // The first untitled section gets no visible header, so the list opens directly on its
            // items. Later untitled sections keep headerLayout visible only to show the divider,
            // and it stays not clickable.
            if (flatPosition == 0) {
                holder.headerLayout?.visibility = View.GONE
                holder.headerView?.visibility = View.GONE
                holder.headerIconView?.visibility = View.GONE
                holder.expandCollapseView?.visibility = View.GONE
                holder.divider?.visibility = View.GONE
            } else {
                holder.headerLayout?.visibility = View.VISIBLE
                holder.headerView?.visibility = View.GONE
                holder.headerIconView?.visibility = View.GONE
                holder.expandCollapseView?.visibility = View.GONE
                holder.divider?.visibility = View.VISIBLE
                holder.headerLayout?.isClickable = false
            }
        } else {
            holder.headerLayout?.visibility = View.GONE
            holder.headerView?.visibility = View.GONE
            holder.headerIconView?.visibility = View.GONE
            holder.expandCollapseView?.visibility = View.GONE
            holder.divider?.visibility = View.GONE
        }
    }


    /**
     * Writes countValue as text and as the accessibility description, and colours it with the
     * theme text colour, using black in place of white. A value of 0 or below hides the view, and
     * a null view is ignored.
     */
    fun updateCountBadge(countView: TextView?, countValue: Int) {
        if (countView != null) {
            if (countValue > 0) {
                val countString = countValue.toString() + ""
                countView.text = countString
                countView.contentDescription = countString
                if (ThemeColors.getTextColor() == Utils.getColorById(R.color.white)) countView.setTextColor(
                    Utils.getColorById(R.color.black)
                ) else countView.setTextColor(ThemeColors.getTextColor())
                countView.visibility = View.VISIBLE
            } else {
                countView.visibility = View.GONE
            }
        }
    }

    /**
     * Each view lookup may return null if the layout lacks that id, which is why every use below
     * goes through the safe-call operator.
     */
    class HeaderViewHolder(itemView: View) : ClickableViewHolder(itemView) {
        val headerView: TextView? = itemView.findViewById(R.id.more_section_header)
        val headerLayout: LinearLayout? = itemView.findViewById(R.id.more_section_header_layout)
        val divider: View? = itemView.findViewById(R.id.section_divider)
        val headerIconView: ImageView? = itemView.findViewById(R.id.more_section_header_icon)
        val expandCollapseView: ImageView? = itemView.findViewById(R.id.section_expand_collapse_image)
        /**
         * Rotates the expand arrow from 180 to 360 degrees around its centre over 300 ms. With
         * fillAfter set, the arrow keeps its final angle.
         */
        override fun onBind() {
            val rotate = RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            expandCollapseView?.animation = rotate
        }

        override fun onUnbind() {
            // This is the reverse turn, from 360 back to 180 degrees, with the same pivot,
            // duration and fillAfter.
            val rotate = RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            expandCollapseView?.animation = rotate
        }
    }

    /**
     * All four child views are looked up as nullable, and onBindChildViewHolder skips any that are
     * missing.
     */
    class ItemViewHolder(itemView: View) : BankingLibraryViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.more_section_item_title)
        val iconView: ImageView? = itemView.findViewById(R.id.more_section_icon)
        val numberView: TextView? = itemView.findViewById(R.id.more_section_item_number)
        val badgeView: TextView? = itemView.findViewById(R.id.more_section_badge)
    }

    companion object {
        /**
         * If the item has a feature id and the session is logged in, the id is cached as the
         * secondary token first. Navigation then happens in every case. The host activity is found
         * by unwrapping the row's context and must implement IFSActivityController, otherwise the
         * cast throws.
         */
        private fun onItemClick(
            item: Item,
            holder: ItemViewHolder,
            view: View?
        ) {
            val itemFeatureId = item.getFeatureId()
            if (itemFeatureId != null) {
                if (AppSession.getInstance().isLoggedIn()) {
                    Utils.setCachedSecondaryToken(itemFeatureId)
                }
            }
            NavigationManager
                    .navigateToItem(dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController, item, true)
        }
    }
}
