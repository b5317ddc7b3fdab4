/*
 * Binds a fixed list of navigation items into landing-page rows and hands a tap on a row to
 * navigation. RecyclerView calls onCreateViewHolder to inflate a row, and the holder looks up its
 * views once. It then calls onBindViewHolder for each position to fill the icon, label,
 * description and badge from the item at that index, with getItemCount bounding those positions by
 * the list size. Each view lookup may be null, so a part of the row is filled only when its view
 * exists.
 */
package com.banking.bankinglibrary.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.internal.managers.FragmentComponentManager
import theme.ThemeColors

/**
 * The list is read by index on every bind and never changed here, so the row count is fixed for
 * the adapter's life.
 */
class LandingPageAdapter(private val items: List<Item>) :
        RecyclerView.Adapter<LandingPageAdapter.LandingPageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandingPageViewHolder {
        val item =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.landing_page_item_row, parent, false)
        return LandingPageViewHolder(item)
    }

    override fun onBindViewHolder(holder: LandingPageViewHolder, position: Int) {
        val item = items[position]

        val icon = holder.getIcon()
        icon?.let {
            item.loadIcon(icon)
            // A theme icon color equal to white is replaced by black; any other theme color tints
            // the icon as it is.
            if (ThemeColors.getIconColor() == Utils.getColorById(R.color.white)) {
                it.setColorFilter(Utils.getColorById(R.color.black))
            } else {
                it.setColorFilter(ThemeColors.getIconColor())
            }
        }

        val label = holder.getLabel()
        label?.let {
            it.text = item.fetchLabel()
            // The label also becomes the content description, so accessibility services read the
            // row by its label.
            it.contentDescription = item.fetchLabel()
        }

        val description = holder.getDescription()
        description?.let {
            // TextUtils.isEmpty is true for both null and "", so a missing or empty description
            // hides the view with GONE and the row takes no space for it.
            if (!TextUtils.isEmpty(item.description?.string)) {
                description.visibility = View.VISIBLE
                description.text = item.description?.string
            } else description.visibility = View.GONE
        }

        val badge = holder.getBadge()
        badge?.let {
            // Both branches set visibility because holders are reused, so a row that showed a
            // badge for an earlier item would keep it otherwise; a counter of 3 shows "3", while 0
            // or less hides it.
            if (item.notificationCounter > 0) {
                badge.text = item.notificationCounter.toString()
                badge.contentDescription = item.notificationCounter.toString()
                badge.visibility = View.VISIBLE
            } else badge.visibility = View.GONE
        }

        // A new listener replaces the one from the holder's previous item on each bind, so a
        // recycled row navigates to the item it now shows.
        holder.itemView.setOnClickListener { view -> handleClick(holder, item, view) }
    }

    private fun handleClick(holder: LandingPageViewHolder, item: Item, view: View) {
        // findActivity walks the view's context to its activity; the cast throws
        // ClassCastException if that activity is not an IFSActivityController.
        NavigationManager.navigateToItem(
                FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController,
                item
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The four views are looked up once when the holder is built rather than on every bind;
     * findViewById returns null when the inflated layout has no view with that id, hence the
     * nullable types.
     */
    class LandingPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelView: TextView? =
                itemView.findViewById(R.id.landing_page_row_label) // Label TextView
        private val descriptionView: TextView? =
                itemView.findViewById(R.id.landing_page_row_description) // Description TextView
        private var iconView: ImageView? =
                itemView.findViewById(R.id.landing_page_row_icon) // Icon ImageView
        private val badgeView: TextView? =
                itemView.findViewById(R.id.landing_page_row_badge) // Badge TextView

        fun getLabel(): TextView? {
            return labelView
        }

        fun getDescription(): TextView? {
            return descriptionView
        }

        fun getIcon(): ImageView? {
            return iconView
        }

        fun getBadge(): TextView? {
            return badgeView
        }
    }
}
