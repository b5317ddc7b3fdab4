/*
 * Shows details for one user in the layout's fragment container. The user arrives as a parcelable
 * extra on first launch and is read back from saved state after recreation, under the same key.
 * Resume registers the activity and starts analytics tracking, and pause reverses both.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.utils.Utils
import analytics.AnalyticsTracker
import navigation.NavigationHelper

class UserDetailActivity : IFSActivityController() {
    /**
     * Null if the extra or saved entry is missing; written back in onSaveInstanceState.
     */
    var user: UserAccessConfiguration.User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.onLaunchFeatureSync()

        // A non-null bundle means recreation, so the user comes from saved state rather than the
        // launch intent.
        user = if (savedInstanceState == null) {
            intent.getParcelableExtra(Utils.getStringResource(R.string.target))
        } else {
            savedInstanceState.getParcelable(Utils.getStringResource(R.string.target))
        }

        toolbarHelper.setTitle(Utils.getStringResource(R.string.user_details))

        setupLayout(
            R.layout.user_detail_activity,
            intArrayOf(R.id.fragment_userdetail)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button goes through the shared back navigation instead of the default
        // handling.
        if (item.itemId == android.R.id.home) {
            NavigationHelper.navigateBack(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        Utils.getActivityRegistry().unregister(this)
        AnalyticsTracker.endSession()
    }

    /**
     * Registers on every resume and onPause unregisters, so the activity is registered only while
     * in the foreground.
     */
    override fun onResume() {
        super.onResume()
        Utils.getActivityRegistry().register(this)
        AnalyticsTracker.trackActivityStart(this)
        AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_DETAILS_USERS)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(Utils.getStringResource(R.string.target), user)
    }
}
