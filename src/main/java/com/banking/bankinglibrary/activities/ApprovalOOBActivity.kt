/*
 * Runs the out-of-band (OOB) verification screen used to approve or decline an approval row,
 * hosting a header fragment and an initiate fragment. onCreate restores the row and transaction id
 * from the intent or the saved bundle and sets the title. Each onResume hands the initiate
 * fragment freshly built destination and initiation request objects, then registers for bus
 * events. Those events decide the outcome: start-polling hands off to P2POOBPollingActivity and
 * finishes, no-destinations and request-error finish with a result naming the error, and a dialog
 * confirmation logs out or cancels. Back and the home arrow both navigate up.
 */
package com.banking.bankinglibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import app.approval.ViewState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ApprovalOOBInitiateFragment
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.OOBDialogConfirmationEvent
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent
import com.banking.bankinglibrary.events.OOBRequestErrorEvent
import com.banking.bankinglibrary.events.OOBStartPollingEvent
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum
import com.banking.bankinglibrary.utils.Utils
import events.CannotAccessNumbersEvent
import org.greenrobot.eventbus.Subscribe
import accounts.notifications.ApprovalRows
import navigation.NavigationHelper
import app.session.AppSession

class ApprovalOOBActivity : IFSActivityController() {

    private var rowData: ViewState? = null
    /**
     * Transaction id from the launching intent, passed on to the initiation request, the polling
     * screen and every result this screen returns.
     */
    private var trnxId: String? = null
    /**
     * Written by updateTitle and forwarded to the polling screen; it stays null when the row is
     * neither selected nor expanded.
     */
    private var title: String? = null

    /**
     * Read from the session's extra parameters on every access, so each polling or result intent
     * gets the value the session holds at that moment.
     */
    val stateHandle: String?
        get() {
            val session = AppSession.getInstance()
            return session.extraParams[Utils.getStringResource(R.string.intuit_ifs_statehandle)]
        }

    /**
     * @return the title of the OOB activity
     */
    val updateTitle: String?
        get() {
            // isSelected is checked first, so a row that is both selected and expanded gets the
            // approve title; when neither flag is set, the earlier value of title is returned
            // unchanged.
            if (rowData != null) {
                if (rowData!!.isSelected) {
                    title = Utils.getFormattedString(R.string.approve_title,
                            ApprovalRows.getTypeLabel(rowData!!.type))
                } else if (rowData!!.isExpanded) {
                    title = Utils.getFormattedString(R.string.decline_title, ApprovalRows.getTypeLabel(rowData!!.type))
                }
            }

            return title
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val intent = intent
            rowData = intent.getParcelableExtra<ViewState>(Utils.getStringResource(R.string.target))
            trnxId = intent.getStringExtra(Utils.getStringResource(R.string.approval_oob_trnx_id_key))
        } else {
            rowData = savedInstanceState.getParcelable<ViewState>(Utils.getStringResource(R.string.target))
            trnxId = savedInstanceState.getString(Utils.getStringResource(R.string.approval_oob_trnx_id_key))
        }

        val layout = R.layout.approval_oob_activity
        actionBar.setNavigationEnabled(true)
        actionBar.setTitleText(updateTitle)
        actionBar.setBackItemHidden(0)
        setupLayout(layout, intArrayOf(R.id.fragment_ApprovalOOBHeader, R.id.fragment_ApprovalOOBFragment))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var res = false
        // Back is consumed here and navigates up, so the superclass never receives the key.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            res = true
            goHome()
        } else {
            res = super.onKeyDown(keyCode, event)
        }
        return res
    }

    // The home item is handled by this screen itself
    override fun handlesMenuItem(itemId: Int): Boolean {
        return if (android.R.id.home == itemId) true else super.handlesMenuItem(itemId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var res = false
        if (item.itemId == android.R.id.home) {
            res = true
            goHome()
        }
        return if (res) res else super.onOptionsItemSelected(item)
    }

    private fun goHome() {
        NavigationHelper.navigateUp(this)
    }

    override fun onPause() {
        // Unregistering before super.onPause stops subscriber methods from running during the
        // controller's pause work.
        Utils.getEventBus().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        // The layout's OOB slot must hold an ApprovalOOBInitiateFragment; anything else, or an
        // empty slot, makes this cast throw.
        val initiateFragment = supportFragmentManager.findFragmentById(R.id.fragment_ApprovalOOBFragment) as ApprovalOOBInitiateFragment

        // Both request objects are rebuilt on every resume, so they carry the current default
        // product guid and the transaction id restored in onCreate.
        val destInfo = OOBDestinationsInfoObj()
        val appSession = AppSession.getInstance()
        destInfo.setFICustomerId(appSession.defaultProductGuid)
        initiateFragment.setDestinationInfo(destInfo)

        val initInfo = InitOOBHighRiskInfoObj()
        initInfo.setTrnxId(trnxId)
        initInfo.setFICustomerId(appSession.defaultProductGuid)
        initiateFragment.setInitInfo(initInfo)
        /**
         * start listening for events
         */
        Utils.getEventBus().register(this)
        super.onResume()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        savedInstanceState.putParcelable(Utils.getStringResource(R.string.target), rowData)
        savedInstanceState.putString(Utils.getStringResource(R.string.approval_oob_trnx_id_key), trnxId)
    }

    @Subscribe
    fun OnOOBStartPolling(oobStartPollingEvent: OOBStartPollingEvent) {

        val intent = Intent(this, P2POOBPollingActivity::class.java)
        // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the polling activity,
        // so its result goes straight to whoever started this screen; finish then removes this
        // screen from the stack.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT

        // The destination chosen in the start-polling event supplies the number, protocol, id type
        // and country code sent to the polling screen.
        val destinationObj: ContactInfo = oobStartPollingEvent.contactInfo
        intent.putExtra("oob_phone_number_key", destinationObj.contactInfo)
        intent.putExtra("oob_protocol_key", destinationObj.protocol)
        intent.putExtra("oob_contact_id_key", destinationObj.idType)
        intent.putExtra("oob_country_code_key", destinationObj.countryCode)
        intent.putExtra("trnxid_key", trnxId)
        intent.putExtra("state_handle_key", stateHandle)
        intent.putExtra(Utils.getStringResource(R.string.title_id), title)

        startActivity(intent)
        finish()
    }

    @Subscribe
    fun cannotAccessNumbers(cannotAccessNumbers: CannotAccessNumbersEvent) {
        // The on-hold dialog's OK button posts OOBDialogConfirmationEvent(2), which
        // onDialogConfirmation turns into a cancelled result.
        showOnHoldDialog()
    }

    @Subscribe
    fun onOOBNoDestinations(oobNoDestinationsEvent: OOBNoDestinationsEvent) {
        finishWithResult(oobNoDestinationsEvent.isSuccess(), P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS)
    }

    @Subscribe
    fun onOOBRequestError(oobRequestEvent: OOBRequestErrorEvent) {
        finishWithResult(oobRequestEvent.isSuccess(), P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR)
    }

    /**
     * Failures are also returned with RESULT_OK, so the caller tells outcomes apart by the extras.
     * For example, a no-destinations event whose isSuccess is false yields oob_success_key false
     * and error type OOB_NO_DESTINATIONS.
     */
    fun finishWithResult(result: Boolean, notification: P2POOBErrorNotificationEnum) {
        val intent = Intent()
        intent.putExtra("oob_success_key", result)
        intent.putExtra("trnxid_key", trnxId)
        intent.putExtra("state_handle_key", stateHandle)
        intent.putExtra("oob_error_type_key", notification)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun showOnHoldDialog() {
        val dialog: DialogFragment = MultiButtonDialogFragment.newInstanceWithEvents(
                Utils.getStringResource(R.string.p2p_on_hold_title),
                Utils.getStringResource(R.string.p2p_on_hold_msg),
                Utils.getStringResource(R.string.AlertButton_OK),
                OOBDialogConfirmationEvent(2),
                null, null)
        dialog.show(supportFragmentManager, ApprovalOOBActivity::class.java.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data is passed unchanged to this screen's caller before
        // finishing; any other result leaves the screen open.
        if (Activity.RESULT_OK == resultCode && data != null) {
            val mfaStatus = data.getStringExtra(Utils.getStringResource(R.string.mfa_status))
            val vipToken = data.getStringExtra(Utils.getStringResource(R.string.di_vip_token))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    @Subscribe
    fun onDialogConfirmation(event: OOBDialogConfirmationEvent) {
        val action = event.getAction()
        // Action 1 calls logout and action 2 returns a cancelled result, matching the on-hold
        // dialog's event; any other action is ignored.
        when (action) {
            1 -> logout()
            2 -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            else -> {
            }
        }
    }

}
