/*
 * Shows the user access fragment with its screen title and a visible action bar, marked as the
 * BMA_USER_ACCESS navigation item. Analytics follow the visible lifetime: onResume starts tracking
 * the activity and records its state, and onPause ends the session and unregisters the activity
 * from the shared event bus.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import analytics.AnalyticsTracker

class UserAccessActivity : IFSActivityController() {

    override fun getCurrentNavItem(): StaticNavigationItem? {
        return StaticNavigationItem.BMA_USER_ACCESS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val screenLayout: Int = R.layout.user_access_activity

        actionBar.setTitleResource(R.string.user_access_screen_title)
        setActionBarVisibility(View.VISIBLE)

        setupLayout(
            screenLayout,
            intArrayOf(R.id.fragment_userAccess)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true lets the options menu be shown.
        return true
    }

    public override fun onPause() {
        super.onPause()
        Utils.getSharedEventBus().unregister(this)
        AnalyticsTracker.endSession()
    }

    public override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackActivityStart(this)
        AnalyticsTracker.trackState(IfsAppState.TRACK_USER_ACCESS)
    }

}
