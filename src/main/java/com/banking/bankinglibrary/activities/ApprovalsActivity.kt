/*
 * Hosts the pending-approvals list fragment and applies the results of the screens it launches to
 * that fragment. onActivityResult routes by request code. Code 2 turns an OOB or token outcome
 * into a phone, VIP-token or fingerprint decline on the fragment, or shows a token-setup alert
 * when the result code is 5000. Code 501 brings an edited row and a delivery date back into the
 * list. As the fragment's fingerprint listener, the activity also asks the fragment to re-query
 * token enforcement after one specific authentication error.
 */
package com.banking.bankinglibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.approval.ViewState
import approval.ApprovalRowData
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ApprovalsFragment
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.FingerPrintEvent
import analytics.AnalyticsTracker

class ApprovalsActivity : IFSActivityController(), ApprovalsFragment.FingerprintStatusListener {

    /**
     * Filled lazily by getApprovalsFragment and null until first accessed.
     */
    private var approvalsFragment: ApprovalsFragment? = null

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.BMA_APPROVAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.onLaunchFeatureSync()

        val layout = R.layout.approvals_activity

        actionBar.setTitleResId(R.string.pending_approvals_screen_title)
        actionBar.setBackItemHidden(0)

        val intent = intent
        // A missing extra counts as false; the home button is enabled only while isInBackground is
        // false.
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)

        actionBar.setHomeEnabled(!isInBackground)

        setupLayout(layout, intArrayOf(R.id.fragment_pendingApprovals))
    }

    val getApprovalsFragment: ApprovalsFragment?
        get() {
            // The lookup runs only while the cache is empty, and the cast requires the slot to
            // hold an ApprovalsFragment.
            if (approvalsFragment == null) {
                approvalsFragment = supportFragmentManager.findFragmentById(R.id.fragment_pendingApprovals) as ApprovalsFragment
            }
            return approvalsFragment
        }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> if (Activity.RESULT_OK == resultCode && data != null) {
                var trnxId: String? = null
                var stateHandle: String? = null
                var fingerprintState: Int
                var enrollmentCookie: String? = null
                var altCredentials: String? = null
                var oobData: ApprovalsFragment? = null

                val oobSuccess = data.getBooleanExtra("oob_success_key", false)

                // An OOB success means the phone path completed, so the fragment declines using
                // the returned transaction id and state handle.
                if (oobSuccess) {
                    trnxId = data.getStringExtra("trnxid_key")
                    stateHandle = data.getStringExtra("state_handle_key")

                    oobData = getApprovalsFragment
                    oobData!!.sendDeclineWithPhone(trnxId, stateHandle)
                } else {
                    // Without OOB success, a missing bio channel extra reads as -1 and selects the
                    // VIP-token decline. Any other channel value sends a fingerprint decline with
                    // that value, the consumer key and the alternate credentials.
                    fingerprintState = data.getIntExtra(Utils.getStringResource(R.string.mfa_bio_channel), -1)

                    if (fingerprintState == -1) {
                        // Despite the variable name, this holds the VIP token extra, which is
                        // passed to sendDeclineWithVipToken.
                        trnxId = data.getStringExtra(Utils.getStringResource(R.string.di_vip_token))
                        oobData = getApprovalsFragment
                        oobData!!.sendDeclineWithVipToken(trnxId)
                    } else {
                        enrollmentCookie = data.getStringExtra(Utils.getStringResource(R.string.di_oob_consumerkey))
                        altCredentials = data.getStringExtra(Utils.getStringResource(R.string.di_oob_altcredentials))
                        oobData = getApprovalsFragment
                        oobData!!.sendFingerprintDecline(fingerprintState, enrollmentCookie, altCredentials)
                    }
                }
            } else if (5000 == resultCode) {
                val approvalsFragment = getApprovalsFragment

                approvalsFragment!!.showTokenSetupRequiredAlert()
            }
            // An OK result with data updates the selected row first and then the delivery date.
            // Each call is skipped when the fragment is missing, and the row update also needs a
            // non-null row.
            501 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val eviewState = data.getParcelableExtra<ViewState>(Utils.getStringResource(R.string.target))
                    val selectedDate = data.getStringExtra(Utils.getStringResource(R.string.date_key))
                    val fragment = getApprovalsFragment

                    if (eviewState != null && fragment != null) {
                        fragment!!.updateSelectedRow(eviewState as ApprovalRowData)
                    }

                    if (fragment != null) {
                        fragment!!.setDeliveryDate(selectedDate)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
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

        AnalyticsTracker.trackActivityStart(this)
        AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVALS)
    }

    override fun onFingerprintStatus(event: FingerPrintEvent?) {
        // The event must be non-null. Only an authentication error with error code 7 triggers the
        // token-enforcement query; every other state is ignored.
        val fingerPrintState = event!!.getState()
        if (fingerPrintState == FingerPrintState.AUTHENTICATION_ERROR && event.getErrorCode() == 7) {
            val fragment = getApprovalsFragment
            fragment?.queryTokenEnforcement()
        }
    }
}
