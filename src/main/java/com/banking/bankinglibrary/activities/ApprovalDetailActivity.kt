/*
 * Shows the details screen for a single pending approval, with one detail fragment inside the
 * shared controller layout. The approval row arrives as a Parcelable ViewState under the target
 * string-resource key. It comes from the launching intent on a fresh start and from the saved
 * bundle after recreation, and onSaveInstanceState writes it back under the same key. onCreate
 * titles the action bar with the row's type label. onResume registers with the event bus and
 * reports an analytics state picked by that type, and onPause unregisters and ends the analytics
 * session.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import app.approval.ViewState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import accounts.notifications.ApprovalRows
import navigation.NavigationHelper
import analytics.AnalyticsTracker

class ApprovalDetailActivity : IFSActivityController() {

    /**
     * Null when neither the intent nor the saved bundle carries a row; buildTitle and
     * trackApprovalType both accept null.
     */
    private var rowData: ViewState? = null

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.BMA_APPROVAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.onLaunchFeatureSync()

        // A null bundle means a fresh launch, so the row is read from the intent; otherwise the
        // copy stored by onSaveInstanceState is used.
        rowData = if (savedInstanceState == null) {
            val intent = intent
            intent.getParcelableExtra<ViewState>(Utils.getStringResource(R.string.target))
        } else {
            savedInstanceState.getParcelable<ViewState>(Utils.getStringResource(R.string.target))
        }

        actionBar.setTitleText(buildTitle(rowData))

        setupLayout(R.layout.approval_detail_activity, intArrayOf(R.id.fragment_approvaldetail))
    }

    fun buildTitle(approvalRowData: ViewState?): String {
        // With a null row the label argument is null and no type lookup is made.
        return Utils.getFormattedString(R.string.approval_details_title,
                approvalRowData?.let { ApprovalRows.getTypeLabel(it.type) })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var res = false

        val id = item.itemId

        // The home arrow navigates up through NavigationHelper and consumes the event; every other
        // item is left to the controller.
        if (id == android.R.id.home) {
            NavigationHelper.navigateUp(this)
            res = true
        } else {
            res = super.onOptionsItemSelected(item)
        }

        return res
    }

    override fun onPause() {
        super.onPause()

        /**
         * stop listening for events
         */
        Utils.getEventBus().unregister(this)

        AnalyticsTracker.endSession()
    }

    override fun onResume() {
        super.onResume()

        /**
         * start listening for events
         */
        Utils.getEventBus().register(this)

        AnalyticsTracker.trackActivityStart(this)

        trackApprovalType(rowData)
    }

    fun trackApprovalType(approvalRowData: ViewState?) {
        // 0 = payments, 1 = templates, 2 = users
        when (approvalRowData?.type) {
            0 -> AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_DETAILS_PAYMENTS)
            1 -> AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_DETAILS_TEMPLATES)
            2 -> AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_DETAILS_USERS)
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        savedInstanceState.putParcelable(Utils.getStringResource(R.string.target), rowData as Parcelable?)
    }
}
