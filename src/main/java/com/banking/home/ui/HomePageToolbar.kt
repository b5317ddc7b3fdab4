/*
 * Custom LinearLayout that inflates the home page toolbar and sets it up either as a logout-only
 * bar or from a header model. setupDefaultToolbar shows a fixed title and the logout icon,
 * reporting clicks as ToolbarItem values. setupToolbar picks a themed text title or a remote logo.
 * It then shows and wires each icon whose enum name matches an action's mobileId, reporting clicks
 * as that ActionModel. Both paths share the icon views exposed as fields and the maps keyed by
 * ToolbarItem. setupToolbar ends by refreshing the badge through setNotificationCounter, which can
 * also be called alone.
 */
package com.banking.home.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import app.accounts.ui.constrainToParent
import app.bindings.HomePageToolbarBinding
import app.bindings.NotificationBadgeBinding
import com.banking.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ActionModel
import com.bumptech.glide.Glide
import theme.ThemeColors
import header.HomePageHeaderModel

class HomePageToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    val binding: HomePageToolbarBinding = HomePageToolbarBinding.inflate(LayoutInflater.from(context), this, true)
    val logoImage: ImageView = binding.toolbarLogoImage
    val title: TextView = binding.toolbarTitle
    val logoutIcon: ImageView = binding.logoutIcon
    val settingsIcon: ImageView = binding.settingsIcon
    val notificationBadgeLayout: NotificationBadgeBinding = binding.notificationBadge
    val messageIcon: ImageView = notificationBadgeLayout.messageIcon

    /**
     * Only the logout icon is used by setupDefaultToolbar, so the other icons keep whatever
     * visibility the layout gives them there.
     */
    val defaultItems = mapOf(
        Pair(ToolbarItem.LOGOUT, logoutIcon)
    )

    /**
     * Icons that setupToolbar may show; an icon with no matching action is left untouched rather
     * than hidden.
     */
    val toolbarItems = mapOf(
        Pair(ToolbarItem.LOGOUT, logoutIcon),
        Pair(ToolbarItem.MESSAGES, messageIcon),
        Pair(ToolbarItem.SETTINGS, settingsIcon)
    )


    /**
     * Constant names are compared case-insensitively with ActionModel.mobileId, so renaming one
     * changes which server actions bind to which icon.
     */
    enum class ToolbarItem {
        LOGOUT,
        MESSAGES,
        SETTINGS
    }


    /**
     * Uses the label of the first navigation item when it is non-empty, otherwise the accounts
     * screen title; first() throws if there are no navigation items.
     */
    private val homePageTitle: String
        get() {
            var title: String = Utils.getStringResource(R.string.accounts_screen_title)
            val passedName = NavigationManager.getNavigationItems().first().fetchLabel()

            if (passedName.isNotEmpty()) title = passedName
            return title
        }

    init {
        with(binding) {
            toolbar.setBackgroundColor(ThemeColors.backgroundColor())

            val set = ConstraintSet()
            set.clone(toolbarConstraintLayout)
            set.constrainToParent(toolbarConstraintLayout, this@HomePageToolbar)
        }
    }

    /**
     * Always makes the badge container visible and asks the controller to refresh notifications
     * before updating the count.
     */
    fun setNotificationCounter(counter: Int) {
        notificationBadgeLayout.root.visibility = View.VISIBLE
        IFSActivityController.sendNotificationRefresh()
        val redDot = notificationBadgeLayout.counter.textView
        // For example, 3 shows "3", while 0 or any negative count hides the red dot.
        if (counter > 0) {
            redDot.visibility = View.VISIBLE
            redDot.text = counter.toString()
            // The number is hidden from accessibility because the message icon's content
            // description below carries the count instead.
            redDot.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            redDot.visibility = View.GONE
        }
        messageIcon.contentDescription = Utils.getAccessibilityNotificationMessage(counter)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupDefaultToolbar(onToolbarItemSelected: (toolbarItem: ToolbarItem) -> Unit) {
        logoImage.visibility = View.GONE
        title.visibility = View.VISIBLE
        title.text = Utils.getStringResource(R.string.accounts_screen_title)

        for (item in defaultItems) {
            item.value.visibility = View.VISIBLE
            item.value.setColorFilter(ThemeColors.tintColor())
            item.value.setOnClickListener {
                onToolbarItemSelected(item.key)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupToolbar(model: HomePageHeaderModel?, onToolbarItemSelected: (action: ActionModel) -> Unit) {
        // A null model leaves the toolbar unchanged, including the badge.
        model?.let { homePageHeader ->
            if (homePageHeader.logoUrl.isNullOrEmpty()) {
                binding.toolbar.setBackgroundColor(ThemeColors.backgroundColor())
                logoImage.visibility = View.GONE
                title.apply {
                    visibility = View.VISIBLE
                    text = homePageTitle
                    setTextColor(ThemeColors.tintColor())
                }
            } else {
                binding.toolbar.setBackgroundColor(ToolbarColors.instance.toolbarBackground())
                title.visibility = View.GONE
                logoImage.visibility = View.VISIBLE
                Glide.with(Utils.getAppContext()).load(homePageHeader.logoUrl).into(logoImage)
            }

            for (item in toolbarItems) {
                // For example, an action with mobileId "messages" matches MESSAGES; with several
                // matches for one icon, the last one's image and click listener win.
                val actions = homePageHeader.actions.filter { item.key.name.equals(it.mobileId, ignoreCase = true) }
                actions.forEach { action ->
                    val imageSpec = item.value
                    imageSpec.visibility = View.VISIBLE
                    Glide.with(Utils.getAppContext()).load(action.iconPath).into(imageSpec)
                    imageSpec.setOnClickListener {
                        onToolbarItemSelected(action)
                    }

                    if (homePageHeader.logoUrl.isNullOrEmpty()) {
                        imageSpec.setColorFilter(ThemeColors.tintColor())
                    } else {
                        imageSpec.setColorFilter(ToolbarColors.instance.toolbarTint())
                    }
                }
            }
            // Runs even when no MESSAGES action matched, so the badge layout becomes visible
            // regardless.
            setNotificationCounter(IFSActivityController.getUnreadCount())
        }
    }
}
