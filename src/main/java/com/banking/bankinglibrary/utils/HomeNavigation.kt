/*
 * Sends the app "home" in one of two ways. routeToHome calls isOnHomePage, which loads the
 * navigation items and then checks whether the accounts entry is a StandardItem with page type
 * HOME_PAGE. If it is, the router navigates home. Otherwise startHomeActivity starts the given
 * intent, or a new AccountDetailActivity intent, with reorder-to-front and single-top flags.
 */
package com.banking.bankinglibrary.utils

import android.content.Context
import android.content.Intent
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import logging.Logger
import routing.RouterInterface

class HomeNavigation {

    companion object {

        @JvmStatic
        fun isOnHomePage(): Boolean {
            // The returned items are not used here. The call only runs before the lookup in
            // hasHomePageType.
            NavigationManager.getNavigationItems()
            return hasHomePageType()
        }

        fun hasHomePageType(): Boolean {
            // The cast throws ClassCastException if the accounts item exists but is not a
            // StandardItem. A missing item gives null and makes the method return false.
            val item =
                NavigationManager.findNavigationItem(StaticNavigationItem.ACCOUNTS.id) as StandardItem?
            Logger.log("NavigationItem pageType %s.", item?.pageType)
            return item != null && item.pageType != null && item.pageType == "HOME_PAGE"
        }

        @JvmStatic
        fun routeToHome(router: RouterInterface, context: Context?, intent: Intent?) {
            // A null context does nothing, with no navigation and no activity start.
            context?.let {
                if (isOnHomePage()) {
                    router.navigateHome(it)
                } else {
                    startHomeActivity(intent, it)
                }
            }
        }

        fun startHomeActivity(intent: Intent?, context: Context) {
            intent?.run {
                // Assigning flags replaces any flags the caller already set on the intent.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(this)
            } ?: run {
                Intent(context, AccountDetailActivity::class.java).also {
                    it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    context.startActivity(it)
                }
            }
        }
    }
}
