/*
 * Fills quick-action buttons from a fixed list of navigation items and sends a tap to navigation.
 * RecyclerView inflates a button per holder in onCreateViewHolder, then onBindViewHolder fills
 * each one from the item at its position. The icon is shown only when the item has an icon URL.
 * The title takes the theme text color, and the badge count is asked of NavigationHelper rather
 * than read from the item. A tap may first cache a secondary token for the item's feature when the
 * session is logged in, then navigates with an extra true flag.
 */
package com.banking.bankinglibrary.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationHelper
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.internal.managers.FragmentComponentManager
import theme.ThemeColors

class QuickActionAdapter(private val items: List<Item>) :
        RecyclerView.Adapter<QuickActionAdapter.QuickActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickActionViewHolder {
        val item =
                LayoutInflater.from(parent.context)
                        .inflate(
                                R.layout.quick_action_bar_widget_button_layout,
                                parent,
                                false
                        )
        return QuickActionViewHolder(item)
    }

    override fun onBindViewHolder(holder: QuickActionViewHolder, position: Int) {
        val item = items[position]

        val icon = holder.getIcon()
        icon?.let {
            // With no icon URL the icon view is set GONE instead of left empty; both branches set
            // visibility so a reused button does not keep the previous item's icon state.
            if (item.iconUrl != null) {
                item.loadIcon(icon)
                // A white theme icon color is swapped for black; any other color tints the icon
                // directly.
                if (ThemeColors.getIconColor() == Utils.getColorById(R.color.white)) {
                    it.setColorFilter(Utils.getColorById(R.color.black))
                } else {
                    it.setColorFilter(ThemeColors.getIconColor())
                }
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        val title = holder.getTitle()
        title?.let {
            it.text = item.fetchLabel()
            // The text color is reapplied on every bind, so a reused button takes the current
            // theme color.
            it.setTextColor(ThemeColors.getTextColor())
        }

        val badge = holder.getBadge()
        badge?.let {
            // The count comes from NavigationHelper for this item; 5 shows "5" and is also read
            // out as the content description, while 0 or less hides the badge.
            val count = NavigationHelper.getItemNotificationCount(item)
            if (count > 0) {
                badge.text = count.toString()
                badge.contentDescription = count.toString()
                badge.visibility = View.VISIBLE
            } else badge.visibility = View.GONE
        }

        // Each bind replaces the listener, so a recycled button acts on its current item.
        holder.itemView.setOnClickListener { view -> handleClick(item, holder, view) }
    }

    private fun handleClick(item: Item, holder: QuickActionViewHolder, view: View) {
        val featureId = item.featureId
        // The token is cached only when the item has a featureId and AppSession reports a
        // logged-in user; otherwise navigation goes ahead without it, and in both cases the
        // caching runs before the navigation call.
        if (featureId != null && AppSession.getInstance().isLoggedIn) {
            Utils.setCachedSecondaryToken(featureId)
        }
        // Unlike the landing adapter, this call passes true as a third argument; the cast throws
        // ClassCastException if the found activity is not an IFSActivityController.
        NavigationManager.navigateToItem(
                FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController,
                item,
                true
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are found once per holder; each is null when the button layout lacks that id, and the
     * bind skips that part.
     */
    class QuickActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? =
                itemView.findViewById(R.id.quick_action_button_title) // Title TextView
        private var iconView: ImageView? =
                itemView.findViewById(R.id.quick_action_circular_card_view_icon) // Icon ImageView
        private val badgeView: TextView? =
                itemView.findViewById(R.id.quick_action_badge) // Badge TextView

        fun getTitle(): TextView? {
            return titleView
        }

        fun getIcon(): ImageView? {
            return iconView
        }

        fun getBadge(): TextView? {
            return badgeView
        }
    }
}
