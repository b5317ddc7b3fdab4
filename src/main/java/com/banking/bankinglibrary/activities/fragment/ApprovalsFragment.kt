/*
 * Shows the business customer's pending payment, template and user approvals as a list and sends
 * each approve or decline choice to the server, adding extra authentication when the server asks
 * for it. Rows are built from the approvals container in the session data store. A tap opens the
 * detail screen, a right swipe marks a row as pressed, and tapping a pressed row that has a choice
 * asks for confirmation before the request goes out. Server replies arrive in onMessageReceived,
 * which on a refused decline chains fingerprint verification, token enforcement and OOB
 * destination requests, or opens the OOB screen. The selected row, delivery date and list state
 * survive recreation, and at most one row stays pressed at a time.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.approval.ApprovalListAdapter
import approval.ApprovalRowData
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalDetailActivity
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.components.SwipeTouchListener
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalDeclineDataContainer
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.TokenEnforcementDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessApprovalDeclineInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessPaymentApprovalsInfoObj
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj
import com.banking.bankinglibrary.model.request.beans.TokenEnforcementInfoObj
import com.banking.bankinglibrary.utils.Utils
import accounts.notifications.ApprovalRows
import accounts.notifications.PlatformUtils
import accounts.notifications.PreferencesHelper
import credentials.keys.FingerPrintEvent
import credentials.keys.FingerPrintManager
import credentials.keys.FingerPrintService
import credentials.keys.getAlternateCredentialName
import credentials.keys.getBioUuidKey
import credentials.keys.getKeyName
import security.AppStateCleaner
import security.FingerprintVault
import vault.Vault
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Also acts as the fingerprint state listener: startFingerprintAuth passes this fragment to the
 * fingerprint manager, whose events then arrive in onStateChanged.
 */
class ApprovalsFragment : BankingBaseFragment(), FingerPrintManager.StateListener {
    private var loadStep = 0

    /**
     * Reacts to the fingerprint authentication state reported by the fingerprint manager.
     */
    override fun onStateChanged(status: FingerPrintEvent) {
        // Each branch maps one fingerprint state to a dialog update, an alert, or the biometric
        // decline; states not listed fall through to the empty else and are ignored.
        val state: FingerPrintState? = status.state
        when (state) {
            // On success the dialog closes first. The decline is then sent only if the stored
            // biometric UUID verifies against the event alias and both stored credentials are
            // non-empty; otherwise nothing more happens.
            FingerPrintState.VERIFICATION_SUCCESS -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
                // The cast expects the vault registered for FingerprintVault to be of that type.
                val vault: Vault = AppStateCleaner.getVault(FingerprintVault::class.java)
                val secureVault: FingerprintVault = vault as FingerprintVault
                val bioUuid: String = PreferencesHelper.getStringForKey(getBioUuidKey())
                // An empty UUID short-circuits before verify is called, so no stored credential is
                // read when no biometric UUID was ever saved.
                if (!TextUtils.isEmpty(bioUuid) && secureVault.verify(status.alias, bioUuid)) {
                    val consumerKey: String? = secureVault.getValue(getKeyName())
                    val alternateCredentials: String? =
                        secureVault.getValue(getAlternateCredentialName())
                    if (consumerKey != null && consumerKey.length > 0 && alternateCredentials != null && alternateCredentials.length > 0) {
                        sendDeclineWithFingerprint(
                            "ANDROID_FINGERPRINT",
                            consumerKey,
                            alternateCredentials
                        )
                    }
                }
            }
            // Verification failure only closes the dialog; no message or retry is offered from
            // here.
            FingerPrintState.VERIFICATION_ERROR -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
            }
            // A lockout is remembered in fingerprintErrorCode so the dialog's cancel button can
            // later forward it to the activity; the dialog stays open showing the
            // too-many-attempts text.
            FingerPrintState.AUTHENTICATION_ERROR -> if (status.errorCode == FINGERPRINT_ERROR_LOCKOUT) {
                fingerprintErrorCode = FINGERPRINT_ERROR_LOCKOUT
                FingerPrintManager.getInstance().cancel()
                setFingerprintMessage(Utils.getStringForId(R.string.fingerprint_too_many_attempts))
            } else if (status.errorCode == FINGERPRINT_ERROR_CANCELED) {
                // Canceled authentication shows no message
            } else {
                // Errors other than lockout and cancel show the text carried by the event.
                setFingerprintMessage(status.statusMessage)
            }
            FingerPrintState.AUTHENTICATION_HELP -> setFingerprintMessage(status.statusMessage)
            FingerPrintState.AUTHENTICATION_FAILED -> setFingerprintMessage(
                Utils.getStringForId(
                    R.string.fingerprint_authentication_failure
                )
            )
            // An invalidated key switches to server login mode and forwards the event to the host
            // activity with a message chosen by whether the fingerprint service is still
            // available. startFingerprintAuth also creates this state itself when the service is
            // unavailable.
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                FingerPrintManager.getInstance().applyServerLoginMode()
                if (FingerPrintService.getInstance().isAvailable()) {
                    status.statusMessage =
                        Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_new_enroll)
                } else {
                    status.statusMessage =
                        Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_none)
                }
                dismissFingerprintDialog()
                // Precondition: the host activity implements FingerprintStatusListener, since
                // onAttach leaves the listener null otherwise.
                fingerprintStatusListener!!.onFingerprintStatus(status)
            }
            // A system error closes the dialog and shows the dialog registered under
            // ERROR_BIOMETRIC_SYSTEM.
            FingerPrintState.SYSTEM_ERROR -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
                showDialogById(ERROR_BIOMETRIC_SYSTEM)
            }
            else -> {}
        }
    }

    /**
     * Implemented by the parent activity to receive fingerprint status changes.
     */
    interface FingerprintStatusListener {
        /**
         * Notify the activity that the fingerprint status has changed.
         *
         * @param status The fingerprint status
         */
        fun onFingerprintStatus(status: FingerPrintEvent?)
    }

    /**
     * Approvals loaded from the data store; null until the REQ_APPROVALS reply arrives or onCreate
     * finds a saved list state. Source for buildApprovalRows and the OOB action table in
     * isOobActionEnabled.
     */
    private var paymentApprovals: BusinessPaymentApprovalsDataContainer? = null

    // ******************************** Fields ***********************************
    // ************************** Fields - Controls ******************************
    private var approvalListView: ListView? = null
    /**
     * The same list instance is handed to the adapter, so reloadRows changes it in place rather
     * than replacing it.
     */
    private var approvalRows: MutableList<ApprovalRowData>? = null
    private var statusHeaderView: View? = null
    /**
     * The handler and the swipe selector are created in populateList only when at least one row
     * exists.
     */
    private var approvalHandler: ApprovalHandler? = null
    private var rowSelector: ApprovalRowSelector? = null


    // ************************** Fields - Dialogs *******************************
    private var selectedRow: ApprovalRowData? = null                       // Selected row

    // Fields
    private var approveDeclineDialog: Dialog? = null
    /**
     * Created in populateList; stays null while the list is empty, a case that notifyDataChanged
     * and reloadRows check for.
     */
    private var rowAdapter: ApprovalListAdapter? = null


    // ************************** Fields - Fingerprint authentication *******************************
    private var fingerprintDialog: Dialog? = null
    /**
     * True from createFingerprintDialog until success, verification error, system error or the
     * cancel button.
     */
    private var fingerprintDialogActive: Boolean = false
    /**
     * Last text shown in the fingerprint dialog, kept alongside the view.
     */
    private var fingerprintMessage: String = ""
    private val noPosition: Int = -1
    /**
     * Holds FINGERPRINT_ERROR_LOCKOUT after a lockout until the cancel button reports it, then
     * goes back to -1.
     */
    private var fingerprintErrorCode: Int = -1
    /**
     * Inflated dialog content; setFingerprintMessage reads from it, so messages can be set only
     * after createFingerprintDialog has run.
     */
    private var fingerprintView: View? = null
    /**
     * Null when the host activity does not implement the interface (see onAttach).
     */
    private var fingerprintStatusListener: FingerprintStatusListener? = null

    // ************************** Fields - Schedule Payment Flags *******************************
    private var deliveryDate: String? = null

    /**
     * List state from the launching intent or the saved bundle; onCreate treats a non-null value
     * as a cue to reuse the stored approvals instead of waiting for a new reply.
     */
    private var savedListState: Parcelable? = null

    // ******************************** Methods *********************************


    // ****************************** Lifecycle *********************************

    // ==============================================================
    /*
     * Requests the payment approvals if they have not been loaded yet.
     *
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onCreate has already run, so approvals restored there skip this network request.
        if (paymentApprovals == null) {
            requestPaymentApprovals()
        }

        loadStep = 0 // Reset
    }

    // *************************************************************************
    // =============================================================
    /*
     * (non-Javadoc) {@inheritDoc}
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            // A host that does not implement the interface leaves the listener null.
            fingerprintStatusListener = activity as FingerprintStatusListener
        } catch (ignore: ClassCastException) {
            // The activity does not listen for fingerprint status changes
        }
    }

    // =============================================================
    /*
     * Restores the selected row, the delivery date and the list state
     * either from the calling intent or from the saved instance.
     *
     * @param icicle
     * Bundle data from previous saved instance
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // -------------------------------------------------------------
        if (icicle == null) {
            // Retrieve the row argument from the calling activity
            val intent: Intent? = getActivityIntent()
            // On first creation the launching intent supplies the row, delivery date and list
            // state; a recreated fragment reads the same keys from its own bundle below.
            if (intent != null) {
                // Get the stored row
                selectedRow = intent.getParcelableExtra<Parcelable>(Utils.getStringForId(R.string.target)) as ApprovalRowData?
                // Get the stored delivery date

                deliveryDate = intent.getStringExtra(Utils.getStringForId(R.string.date_key))

                savedListState = intent.getParcelableExtra("state")
            }
        } else {
            // Retrieve the row argument from the previous instance
            selectedRow = icicle.getParcelable<Parcelable>(Utils.getStringForId(R.string.target)) as ApprovalRowData?
            // Get the stored delivery date
            deliveryDate = icicle.getString(Utils.getStringForId(R.string.date_key))

            // Get the stored list item state
            savedListState = icicle.getParcelable("state")
        }

        // Shares the restored row with ApprovalRows, even when it is null.
        ApprovalRows.setCurrentTarget(selectedRow)

        // A saved list state means the list was shown before, so the approvals are read from the
        // data store right away.
        if (savedListState != null) {
            paymentApprovals = getStoredPaymentApprovals()
        }
    } // End of onCreate(...)

    // **************************************************************************
    // =============================================================
    /*
     * Inflates the approvals layout and fills the list if the approvals are loaded.
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated with no parent container.
        rootView = inflater.inflate(R.layout.approvals_list_layout, null)
        statusHeaderView = findView(R.id.payment_approval_status_header)

        // When approvals are not loaded yet, the REQ_APPROVALS branch of onMessageReceived fills
        // the list later.
        if (paymentApprovals != null) {
            populateList()
        }

        return rootView
    }


    // **************************************************************************
    // =============================================================
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    override fun onPause() {
        super.onPause()
        // Event bus listening is limited to the resumed period, paired with registerListener in
        // onResume.
        Utils.getSharedEventBus().unregister(this)
    }

    // =============================================================
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    override fun onResume() {
        super.onResume()
        Utils.getSharedEventBus().registerListener(this)

        // A selected row flagged isUpdated is handed to updateSelectedRow, which submits the
        // approve or decline request for it.
        val target: ApprovalRowData? = getSelectedRow()

        if (target != null) {
            if (target.isUpdated) {
                updateSelectedRow(target)
            }
        }
    }

    // ==============================================================
    /*
     * Saves the selected row, the delivery date and the list state
     * across cleared and rebuilt activities.
     *
     * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the row
        outState.putParcelable(Utils.getStringForId(R.string.target), selectedRow as Parcelable?)
        // Save the delivery date
        outState.putString(Utils.getStringForId(R.string.date_key), deliveryDate)

        // Save the list item state
        if (approvalListView != null) {
            // The live list's state is preferred; without a list, the state restored in onCreate
            // is saved again unchanged.
            savedListState = approvalListView!!.onSaveInstanceState()
        }

        outState.putParcelable("state", savedListState)
    }

    // **************************************************************************
    // =============================================================
    /**
     * Send request to get payment approvals
     *
     */
    private fun requestPaymentApprovals() {
        // Sends the session auth id and the institution id from resources, normalized by
        // Utils.normalizeDiPrefix; the REQ_APPROVALS branch of onMessageReceived then rebuilds the
        // list from the stored result.
        val authId: String? =
            AppSession.getDataStore().authId

        val queryObj: AccountDetailsInfoObj =
            BusinessPaymentApprovalsInfoObj()
        queryObj.setFIID(Utils.normalizeDiPrefix(Utils.getStringForId(R.string.fiid)))
        queryObj.setAuthId(authId)

        Utils.logDebug(ApprovalsClassNameHolder.approvalsClassName, "GetPaymentApprovalsList")

        sendRequestWithDelay(queryObj)
    }

    /**
     * Sends the token enforcement request for the company of the business customer.
     */
    fun queryTokenEnforcement() {
        // Called from onMessageReceived when the institution has VIP token enabled. Nothing is
        // sent when the business customer has no company id, which ends the token enforcement
        // chain there.
        val fiid: String = Utils.normalizeDiPrefix(Utils.getStringForId(R.string.fiid))
        val customerId: String? = AppSession.getDataStore().getBusinessCustomer().getCompanyId()

        if (customerId != null) {
            val tokenEnforcementQuery: TokenEnforcementInfoObj =
                TokenEnforcementInfoObj(fiid, customerId)
            Utils.logDebug(ApprovalsClassNameHolder.approvalsClassName, "queryTokenEnforcement")
            sendRequestWithDelay(tokenEnforcementQuery)
        }
    }

    /**
     * Notify the adapter to refresh its content.
     *
     */
    private fun notifyDataChanged() {
        if (rowAdapter != null) {
            rowAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Allow only one row to be selected by the user
     *
     * @param row the Selected row.
     *
     */
    private fun clearOtherSelections(row: ApprovalRowData?) {

        // Keeps the single-pressed-row rule: every other pressed row is cleared, then message 1
        // makes ApprovalHandler refresh the adapter. Does nothing before the list exists.
        if (approvalRows != null) {
            for (current in approvalRows!!) {
                if (current.isPressed && (current != row)) {
                    current.isPressed = false
                }
            }
            if (approvalHandler != null) {
                approvalHandler!!.sendEmptyMessage(1)
            }
        }
    }

    /**
     * Rebuild the rows from the loaded payment approvals.
     *
     */
    private fun reloadRows() {
        // Precondition: paymentApprovals and its payments are non-null, because buildApprovalRows
        // returns null otherwise and its result is unwrapped here.
        if (approvalRows != null) {
            approvalRows!!.clear()
            approvalRows!!.addAll(buildApprovalRows()!!)
            if (rowAdapter != null)
                rowAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Update the selected row.
     *
     * @param row the row selected by the user.
     */
    private fun setSelectedRow(row: ApprovalRowData?) {
        this.selectedRow = row
    }

    /**
     * Set the delivery date for the transfer or the payment.
     *
     * @param date the delivery date of the transfer or the payment.
     *
     */
    fun setDeliveryDate(date: String?) {
        // A null date keeps the previous value; text that formatDate cannot parse sets the date to
        // null.
        if (date != null)
            deliveryDate = formatDate(date)
    }

    // **************************************************************************
    /**
     * Fill the list with the approval rows, or show the empty state.
     */
    private fun populateList() {

        // approvalRows is replaced on every call, including after each REQ_APPROVALS reply, so a
        // null or empty result leads to the empty state.
        approvalRows = buildApprovalRows()
        val rows = approvalRows
        if (rows != null) {
            if (rows.size != 0) {
                // The handler and the selector hold the fragment weakly, so a queued message or
                // swipe does nothing once the fragment has been collected.
                approvalHandler = ApprovalHandler()
                approvalHandler!!.setFragmentRef(WeakReference(this))

                approvalListView = findView(R.id.approval_list) as ListView?

                rowAdapter = ApprovalListAdapter(applicationContext, R.layout.approval_title_layout, rows)
                // The adapter wraps the same list object stored in approvalRows.
                approvalListView!!.adapter = rowAdapter

                // Restore the previous list state if restoring from saved instance state. If there is
                // no saved instance, savedListState is null.
                if (approvalListView != null && savedListState != null) {
                    approvalListView!!.onRestoreInstanceState(savedListState)
                }

                // Taps go to createItemClickListener; swipes go through SwipeTouchListener to
                // ApprovalRowSelector.
                approvalListView!!.onItemClickListener = createItemClickListener()

                rowSelector = ApprovalRowSelector()
                rowSelector!!.setFragmentRef(WeakReference(this))
                val listView = approvalListView
                if (listView != null) {
                    listView.setOnTouchListener(SwipeTouchListener(listView, rowSelector))
                } else {
                    showNoApprovals()
                }
            } else {
                // Both an empty list and a null list lead to showNoApprovals, which picks a
                // different text for each.
                showNoApprovals()
            }
        } else {
            showNoApprovals()
        }
    }

    // **************************************************************************
    // ****************************** Helpers *********************************/
    /**
     * Display the selected status message in the status label.
     *
     * @param row user selection option, either approve or decline
     */
    private fun showApprovalResult(row: ApprovalRowData) {
        // The banner reads the type label, a space, the approved or declined string and "!". The
        // flag it reports is cleared, so the same result is not shown twice.
        val msg = StringBuilder()
        msg.append(ApprovalRows.getTypeLabel(row.type) ?: "")

        if (row.isApproved) {
            msg.append(" " + Utils.getStringForId(R.string.approved) + "!")
            row.isApproved = false
        } else if (row.isDeclined) {
            msg.append(" " + Utils.getStringForId(R.string.declined) + "!")
            row.isDeclined = false
        } else {
            // A row with neither flag set shows no banner and keeps its pressed state.
            return
        }
        // Unpressing this row and clearing the others leaves no row pressed after a result.
        row.isPressed = false
        clearOtherSelections(row)
        val statusView = findView(R.id.payment_approval_text) as TextView
        statusView.text = msg.toString()
        // Ticks about once a second keep the status header visible, and onFinish hides it after
        // about three seconds.
        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                statusHeaderView!!.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                statusHeaderView!!.visibility = View.VISIBLE
            }
        }.start()
    }

    /**
     * Show the alert for invalid deliver date
     */
    private fun showInvalidDeliverDateAlert() {
        // Shown for the PAYMENTS-APP008 error on the approve or decline request (see
        // handleErrorMessage).
        showErrorMessage(
            R.string.AlertMessage_Invalid_Deliver_Date,
            R.string.AlertTitle_Request_Failed
        )
    }

    /**
     * Show the alert for a payment past due
     */
    private fun showPaymentPastDueAlert() {
        // Shown for the PAYMENTS-APP007 error on the approve or decline request.
        showErrorMessage(
            R.string.AlertMessage_Payment_Past_Due,
            R.string.AlertTitle_Request_Failed
        )
    }

    /**
     * Show the alert token setup required
     */
    fun showTokenSetupRequiredAlert() {
        showErrorMessage(
            R.string.AlertMessage_TokenSetup_Required,
            R.string.AlertTitle_TokenSetup_Required
        )
    }

    /**
     * Resends the selected row's approve or decline under the VIPTOKEN channel. onMessageReceived
     * calls it with a null token when the last decline reply reports the OOB result as cached.
     */
    fun sendDeclineWithVipToken(vipToken: String?) {

        val target: ApprovalRowData? = getSelectedRow()
        // The channel is sent as an empty string unless Utils.isApprovalChannelEnabled; the phone,
        // biometric and UNDEFINED builders follow the same pattern.
        val queryObj: BusinessApprovalDeclineInfoObj =
            BusinessApprovalDeclineInfoObj(
                Utils.getStringForId(R.string.fiid),
                AppSession.getDataStore().authId,
                target?.title ?: "",
                getApprovalActionValue(target) ?: "",
                getRowAccountName(target) ?: "",
                if (Utils.isApprovalChannelEnabled()) "VIPTOKEN" else "",
                deliveryDate
            )
        queryObj.setVIPToken(vipToken)
        val decline: BusinessApprovalDeclineDataContainer =
            AppSession.getDataStore().businessApprovalDeclineDataContainer
        // Copies the cached flag from the last decline reply into the resent request.
        queryObj.setOOBCached(decline.isOobCached())

        sendRequestWithDelay(queryObj)
    }

    /**
     * Phone OOB variant: carries the OTP request id as the transaction id, plus the state handle,
     * instead of a token.
     */
    fun sendDeclineWithPhone(otpRequestID: String?, stateHandle: String?) {

        val target: ApprovalRowData? = getSelectedRow()
        val queryObj: BusinessApprovalDeclineInfoObj =
            BusinessApprovalDeclineInfoObj(
                Utils.getStringForId(R.string.fiid),
                AppSession.getDataStore().authId,
                target?.title ?: "",
                getApprovalActionValue(target) ?: "",
                getRowAccountName(target),
                if (Utils.isApprovalChannelEnabled()) "PHONE" else "",
                deliveryDate
            )
        queryObj.setTransactionID(otpRequestID)
        queryObj.setStateHandle(stateHandle)
        val decline: BusinessApprovalDeclineDataContainer =
            AppSession.getDataStore().businessApprovalDeclineDataContainer
        queryObj.setOOBCached(decline.isOobCached())

        sendRequestWithDelay(queryObj)
    }

    /**
     * Biometric variant: the channel string comes from the caller, and the consumer key and
     * alternate credentials read from the fingerprint vault go with the request.
     */
    private fun sendDeclineWithFingerprint(
        channelBiometrics: String?,
        consumerKey: String?,
        alternateCredentials: String?
    ) {
        val target: ApprovalRowData? = getSelectedRow()
        val queryObj: BusinessApprovalDeclineInfoObj =
            BusinessApprovalDeclineInfoObj(
                Utils.getStringForId(R.string.fiid),
                AppSession.getDataStore().authId,
                target?.title ?: "",
                getApprovalActionValue(target) ?: "",
                getRowAccountName(target),
                if (Utils.isApprovalChannelEnabled() && channelBiometrics != null) channelBiometrics else "",
                deliveryDate
            )
        queryObj.setConsumerKey(consumerKey)
        queryObj.setAlternateCredentials(alternateCredentials)
        val decline: BusinessApprovalDeclineDataContainer =
            AppSession.getDataStore().businessApprovalDeclineDataContainer
        queryObj.setOOBCached(decline.isOobCached())

        sendRequestWithDelay(queryObj)
    }

    /**
     * Create approval detail screen. Send the selected row information to the detail screen.
     */
    private fun openApprovalDetail(row: ApprovalRowData) {
        // Remembering the row lets the request builders and onResume act on it later.
        setSelectedRow(row)
        val intent: Intent = Intent(applicationContext, ApprovalDetailActivity::class.java)
        // The row and the flag for whether the delivery date may be changed travel in the intent;
        // a missing approvals container sends false.
        intent.putExtra(Utils.getStringForId(R.string.target), row as Parcelable)
        intent.putExtra(
            Utils.getStringForId(R.string.modifyDeliveryDate_key),
            getStoredPaymentApprovals()?.getModifyDeliveryDateEnabled() ?: false
        )
        // Started from the host activity, so the result for APPROVAL_DETAIL_ACTIVITY_CODE is
        // delivered to that activity's onActivityResult, not to this fragment.
        requireActivity().startActivityForResult(intent, APPROVAL_DETAIL_ACTIVITY_CODE)
    }

    /**
     * Get the Approval Row.
     */
    fun findRow(row: ApprovalRowData?): ApprovalRowData? {
        // Linear search of approvalRows for the first entry that isSameRow matches; returns null
        // for a null argument, an unbuilt list or no match.
        var rtn: ApprovalRowData? = null
        var done = (row == null || approvalRows == null)

        if (!done) {
            val iter = approvalRows!!.iterator()
            while (!done && iter.hasNext()) {
                val current = iter.next()
                if (isSameRow(current, row!!)) {
                    rtn = current
                    done = true
                }
            }
        }

        return rtn
    }

    // **************************** Handlers **************************************
    /**
     * Processes action based on the user selection.
     *
     * @param msg Message data returned from handler
     */
    override fun onMessageReceived(msg: Message) {
        Utils.logDebug(ApprovalsClassNameHolder.approvalsClassName, "sendNotification : " + msg.arg1 + " " + msg.arg2 + " " + msg.data)
        when (msg.arg1) {
            MESSAGE_RESPONSE -> {
                restartApp(true)
                // Looked up before any branch rebuilds the list, so for REQ_APPROVALS this is
                // still the old row object that carries the approve or decline flag
                // showApprovalResult reports.
                val row = findRow(getSelectedRow())
                when (msg.arg2) {
                    // Token enforcement reply: the enforced flag is copied onto the row, then OOB
                    // destinations are requested; both steps are skipped when no row matches.
                    REQ_TOKEN_ENFORCEMENT -> {
                        if (row != null) {
                            applyTokenEnforcement(row)
                            requestOobDestinations()
                        }
                    }

                    REQ_OOB_DESTINATIONS -> {
                        // An OOB row without a VIP token gets the token setup alert; otherwise the
                        // OOB entry screen opens for the matched row.
                        if (isVipTokenAvailable) {
                            row?.let { openApprovalOob(it) }
                        } else {
                            showTokenSetupRequiredAlert()
                        }
                    }
                    REQ_APPROVALS -> {
                        paymentApprovals = getStoredPaymentApprovals()
                        populateList()
                        if (row != null && row.isVisible) {
                            showApprovalResult(row)
                        }
                    }
                    // Decline reply: success re-enables the row and reloads approvals. A failure
                    // on a row whose action allows OOB starts extra authentication; a failure
                    // without it shows the OOB-disabled error.
                    REQ_BUSINESS_APPROVAL_DECLINE -> {
                        val decline: BusinessApprovalDeclineDataContainer =
                            AppSession.getDataStore().businessApprovalDeclineDataContainer
                        val isCached = decline.isOobCached()
                        val isSuccess = decline.isSuccess()

                        if (row != null) {
                            if (isSuccess) {
                                row.isEnabled = true
                                requestPaymentApprovals()
                            } else if (isOobActionEnabled(row)) {
                                // When the result is not cached, the first path that applies is
                                // used: fingerprint when in fingerprint login mode with touch id
                                // enabled, then VIP token through token enforcement, then OOB
                                // destinations directly. When cached, the request is resent with
                                // no token.
                                if (!isCached) {
                                    if (isFingerprintLoginMode && Utils.isTouchIdEnabled()) {
                                        startFingerprintAuth()
                                    } else if (isFiVipTokenEnabled()) {
                                        queryTokenEnforcement()
                                    } else {
                                        requestOobDestinations()
                                    }
                                } else {
                                    sendDeclineWithVipToken(null)
                                }
                            } else {
                                // A new Message with only arg1 set; handleErrorMessage has no case
                                // for it, so the base handler treats it.
                                val handlerMsg: Message = Message()
                                handlerMsg.arg1 = ERROR_OOB_ACTION_DISABLED
                                handleErrorMessage(handlerMsg)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            // Session data is cleared in every case; logout and restart follow only while still
            // logged in.
            MESSAGE_SESSION_END -> {
                clearAllSessionData()
                if (BankingBaseFragment.isLoggedIn()) {
                    logoutAndRestart()
                }
            }
            else -> {
                // Any other arg1 is treated as an error code and passed to handleErrorMessage.
                restartApp(true)
                handleErrorMessage(msg)
            }
        }
    }

    /**
     * Start an activity to enter VIP token for OOB decline
     */
    private fun openApprovalOob(row: ApprovalRowData) {
        // Passes the auth id, the row and the transaction GUID from the last decline reply; the
        // result goes to the host activity under APPROVAL_OOB_ACTIVITY_CODE.
        val decline: BusinessApprovalDeclineDataContainer =
            AppSession.getDataStore().businessApprovalDeclineDataContainer
        var intent: Intent
        intent = Intent(applicationContext, ApprovalOOBActivity::class.java)
        intent.putExtra(
            Utils.getStringForId(R.string.auth_id),
            AppSession.getDataStore().authId
        )
        intent.putExtra(Utils.getStringForId(R.string.target), row as Parcelable)
        intent.putExtra(
            Utils.getStringForId(R.string.approval_oob_trnx_id_key),
            decline.getGuid()
        )
        requireActivity().startActivityForResult(intent, APPROVAL_OOB_ACTIVITY_CODE)
    }

    /**
     * Send the approval or decline authorized by a biometric credential.
     *
     * @param channel       0 for fingerprint, otherwise eyeprint
     * @param key           Consumer Key
     * @param credentialSet Alternate Credentials
     */
    fun sendFingerprintDecline(
        channel: Int,
        key: String?,
        credentialSet: String?
    ) {
        // Example: channel 0 sends ANDROID_FINGERPRINT; channel 1, or any other value, sends
        // EYEPRINT_ID.
        val channelBiometrics: String = if (channel == 0) "ANDROID_FINGERPRINT" else "EYEPRINT_ID"
        sendDeclineWithFingerprint(
            channelBiometrics,
            key,
            credentialSet
        )
    }

    /**
     * Show the message in the fingerprint dialog and remember it.
     *
     * @param msg The display message located in the main body of the dialog
     */
    private fun setFingerprintMessage(msg: String) {
        // Precondition: fingerprintView exists, which only createFingerprintDialog ensures.
        val message = fingerprintView!!.findViewById<View>(R.id.fingerprint_message) as TextView
        message.text = msg
        fingerprintMessage = msg
    }

    override fun handleErrorMessage(msg: Message) {
        when (msg.arg1) {
            // Self approval and self decline errors share the self-approval title and differ only
            // in the message.
            ERROR_SELF_APPROVAL_DISABLED ->
                showErrorState(
                    Utils.getStringForId(R.string.self_approval_disabled_message),
                    R.string.self_approval_disabled_title
                )
            ERROR_SELF_DECLINE_DISABLED ->
                showErrorState(
                    Utils.getStringForId(R.string.self_decline_disabled_message),
                    R.string.self_approval_disabled_title
                )
            // Company-level rejection: the message depends on whether the matched row was an
            // approval, and OK reloads the approvals so the list shows the server's state.
            ERROR_COMPANY_APPROVAL_DISABLED -> {
                val dialog: AlertDialog.Builder =
                    AlertDialog.Builder(PlatformUtils.identityContext(activity))

                val row = findRow(getSelectedRow())
                if (row != null && row.isApproved) {
                    dialog.setMessage(Utils.getStringForId(R.string.transaction_approval_company_decline_error_message))
                } else {
                    dialog.setMessage(Utils.getStringForId(R.string.transaction_decline_company_decline_error_message))
                }
                dialog.setTitle(Utils.getStringForId(R.string.self_approval_disabled_title))
                    .setPositiveButton(R.string.OK) { _: DialogInterface?, _: Int -> requestPaymentApprovals() }
                dialog.create().show()
            }
            ERROR_REQUEST_FAILED -> {
                // Only failures of the approve or decline request are checked for the two payment
                // error codes; every other failure goes to the base handler.
                if (msg.arg2 == REQ_BUSINESS_APPROVAL_DECLINE) {
                    val decline: BusinessApprovalDeclineDataContainer =
                        AppSession.getDataStore().businessApprovalDeclineDataContainer
                    val errorCode = decline.getErrorCode()
                    if (errorCode == "PAYMENTS-APP007") {
                        showPaymentPastDueAlert()
                        return
                    }
                    if (errorCode == "PAYMENTS-APP008") {
                        showInvalidDeliverDateAlert()
                        return
                    }
                }
                super.handleErrorMessage(msg)
            }
            else -> super.handleErrorMessage(msg)

        }

    }

    // ******************************* Helper *********************************/
    /**
     * Check if OOB action enabled
     *
     * @param row The row selected by the user.
     *
     * @return true If OOB is enabled for the action selected by user.
     */
    private fun isOobActionEnabled(row: ApprovalRowData): Boolean {
        // rowMax is the highest AccountType ordinal and bounds row.type before the OOB table is
        // indexed. For example, with three account types rowMax is 2, and a row of type 3 returns
        // false.
        val rowMax: Int = BusinessPaymentApprovalsDataContainer.AccountType.values().size - 1
        val colMax: Int = BusinessPaymentApprovalsDataContainer.ApprovalState.values().size

        if (row.type > rowMax) {
            Utils.logDebug(
                ApprovalsClassNameHolder.approvalsClassName,
                "******  row out of bound ***** row = " + row.type
            )
            return false
        }

        // The column is the ordinal of APPROVE or DECLINE; a row with neither flag cannot be
        // checked and returns false.
        val col: Int = if (row.isApproved) {
            BusinessPaymentApprovalsDataContainer.ApprovalState.APPROVE.ordinal
        } else if (row.isDeclined) {
            BusinessPaymentApprovalsDataContainer.ApprovalState.DECLINE.ordinal
        } else {
            Utils.logDebug(
                ApprovalsClassNameHolder.approvalsClassName,
                "******  col out of bound ***** col = " + colMax
            )
            return false
        }

        // Reads the OOB table at [row.type][col] from the approvals container; a missing container
        // or table counts as not enabled.
        return (paymentApprovals?.getOOBEnabledActionsAry()?.get(row.type)
            ?.get(col) ?: false)
    }

    /**
     * Check whether two rows refer to the same approval.
     *
     * @param account The row in the list.
     * @param row     The row to compare with.
     *
     * @return true if account matches row, false otherwise
     */
    fun isSameRow(account: ApprovalRowData?, row: ApprovalRowData): Boolean {
        // Delegates to matchesTarget; a null list entry never matches.
        return account?.matchesTarget(row) ?: false
    }

    /**
     * Check whether the FI has the VIP token enabled.
     *
     * @return boolean FI VIP token enabled
     */
    private fun isFiVipTokenEnabled(): Boolean {
        // The cast expects the container registered under UserConfigurationDataContainer's class
        // name to be of that type.
        val appConfiguration: UserConfigurationDataContainer = AppSession.getDataStore().getDataContainer(
            UserConfigurationDataContainer::class.java.name) as UserConfigurationDataContainer
        return appConfiguration.isFiVipTokenEnabled()
    }

    /**
     * Builds the first request for a row: channel UNDEFINED when channels are enabled, with no
     * token or credentials; the other senders add those fields.
     */
    private fun buildDeclineRequest(target: ApprovalRowData?) = BusinessApprovalDeclineInfoObj(
        Utils.getStringForId(R.string.fiid),
        AppSession.getDataStore().authId,
        target?.title ?: "",
        getApprovalActionValue(target) ?: "",
        getRowAccountName(target),
        if (Utils.isApprovalChannelEnabled()) "UNDEFINED" else "",
        deliveryDate
    )

    /**
     * Send the approve or decline request for the row.
     */
    private fun sendBusinessApprovalDecline(row: ApprovalRowData?) {
        // First approve or decline attempt, reached from the confirmation dialog and
        // updateSelectedRow; the REQ_BUSINESS_APPROVAL_DECLINE branch of onMessageReceived then
        // reads the result from the data store.
        sendRequestWithDelay(buildDeclineRequest(row))
    }

    /**
     * Copy the token enforcement setting into the row.
     */
    private fun applyTokenEnforcement(row: ApprovalRowData) {
        val tokenEnforcement: TokenEnforcementDataContainer =
            AppSession.getDataStore().tokenEnforcementDataContainer
        row.isTokenEnforced = tokenEnforcement.isTokenEnforced()
    }


    /**
     * Update the row.
     *
     * @param account The row returned with the user's choice.
     *
     */
    fun updateSelectedRow(account: ApprovalRowData) {
        // Copies the returned choice onto the selected row only when the two match. The request is
        // sent either way; a null selected row gives empty title and action fields.
        val row = getSelectedRow()
        if (row != null) {
            // Copy the approve and decline choices
            if (row.matchesTarget(account)) {
                row.isApproved = account.isApproved
                row.isDeclined = account.isDeclined
            }
        }
        sendBusinessApprovalDecline(row)
    }

    // ******************************* Dialogs *********************************/
    /**
     * Show Approve/Decline dialog
     *
     */
    private fun showApproveDeclineDialog(row: ApprovalRowData) {
        // isDialogShown marks the row while the confirmation is on screen; both buttons clear it.
        approveDeclineDialog = createApproveDeclineDialog(row)
        row.isDialogShown = true
        approveDeclineDialog!!.show()
    }

    /**
     * Create a dialog that asks the user to confirm the approval or decline.
     *
     */
    private fun createApproveDeclineDialog(row: ApprovalRowData?): Dialog {
        val dialogBuilder = AlertDialog.Builder(PlatformUtils.identityContext(activity))
        var msg = StringBuilder()
        // The message is the Approve or Decline word, then the lower-cased type label and "?"; a
        // row with neither flag gets only the label.
        if (row != null) {
            if (row.isApproved) {
                msg.append(Utils.getStringForId(R.string.Approve))
            } else if (row.isDeclined) {
                msg.append(Utils.getStringForId(R.string.Decline))
            }
            msg.append(" " + ApprovalRows.getTypeLabel(row.type)!!.lowercase(Locale.ROOT) + "?")
        }

        // Not cancelable, so the user must answer. Yes sends the request for this row; No drops
        // the selection and clears the row's flags so it returns to the unpressed state.
        dialogBuilder.
        setMessage(msg).
        setCancelable(false).
        setPositiveButton(Utils.getStringForId(R.string.AlertButton_Yes)) { _: DialogInterface?, _: Int ->
            row!!.isDialogShown = false
            clearPendingState()
            sendBusinessApprovalDecline(row)
        }.
        setNegativeButton(Utils.getStringForId(R.string.AlertButton_No)) { _: DialogInterface?, _: Int ->
            row!!.isDialogShown = false
            setSelectedRow(null)
            clearPendingState()
            resetRowFlags(row)
        }

        return dialogBuilder.create()
    }


    private fun startFingerprintAuth() {
        // When the fingerprint service is unavailable, the invalidated-key path runs instead:
        // server login mode is applied and the activity is notified.
        if (!FingerPrintService.getInstance().isAvailable()) {
            onStateChanged(FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_KEY_INVALIDATED, null, -1))
        } else {
            // 1. Create a prompt dialog for capturing touch events.
            fingerprintDialog = createFingerprintDialog()
            // The dialog is shown before enrollment starts, so state events have a view to write
            // their messages into.
            fingerprintDialog!!.show()

            // 2. Capture identity credentials
            FingerPrintManager.getInstance().startEnrollment(this, applicationContext, this)
        }
    }

    /**
     * Create the dialog that prompts for fingerprint access.
     */
    private fun createFingerprintDialog(): Dialog {
        fingerprintDialogActive = true

        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(PlatformUtils.identityContext(activity))

        // Inflate the input layout
        fingerprintView = layoutInflater.inflate(R.layout.fingerprint_dialog, null)
        alertBuilder.setView(fingerprintView)

        val msg = StringBuilder()

        // The title is the action word and the lower-cased type label of the selected row.
        val row = getSelectedRow()
        if (row != null) {
            if (row.isApproved) {
                msg.append(Utils.getStringForId(R.string.Approve))
            } else if (row.isDeclined) {
                msg.append(Utils.getStringForId(R.string.Decline))
            }
            msg.append(" ${ApprovalRows.getTypeLabel(row.type)?.lowercase(Locale.ROOT)}")
        }

        alertBuilder.setTitle(msg)
        // Cancel stops the fingerprint manager. After a lockout it also sends a lockout error
        // event to the activity and resets the stored code to -1.
        alertBuilder.setPositiveButton(R.string.fingerprint_dialog_button_cancel)
        { dialog, _ ->
            FingerPrintManager.getInstance().cancel()
            if (fingerprintErrorCode == FINGERPRINT_ERROR_LOCKOUT) {
                fingerprintErrorCode = -1
                fingerprintStatusListener!!.onFingerprintStatus(
                    FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_ERROR, null, FINGERPRINT_ERROR_LOCKOUT)
                )
            }
            dialog.dismiss()
            fingerprintDialogActive = false
        }
        val dialog = alertBuilder.create()
        // Neither back nor an outside touch closes it, so it ends only through the cancel button
        // or a state handled in onStateChanged.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    private fun dismissFingerprintDialog() {
        // Dismisses only a dialog that is showing; when no dialog was ever created, nothing
        // happens.
        fingerprintDialog?.let { if (it.isShowing) it.dismiss() }
    }

    val isVipTokenAvailable: Boolean
        get() {
            val oobDestinations = getOobDestinations()
            // True for a non-OOB selected row, or when the OOB destinations container holds a VIP
            // token. For example, an OOB row with no token gives false, which leads to the token
            // setup alert.
            return !isSelectedRowOob || oobDestinations.getVIPToken() != null
        }

    /**
     * Fingerprint login mode means the stored preferred login mode equals FINGERPRINT_LOGIN_MODE.
     */
    private val isFingerprintLoginMode: Boolean
        get() = PreferencesHelper.getStringForKey(PREFERRED_LOGIN_MODE) == FINGERPRINT_LOGIN_MODE

    val isSelectedRowOob: Boolean
        get() = selectedRow?.isOob ?: false

    /**
     * Clears all choice and dialog flags on the list's copy of the row and refreshes through
     * message 1; rows not in the list are ignored.
     */
    private fun resetRowFlags(row: ApprovalRowData?) {
        val target = findRow(row)
        if (target != null) {
            target.isApproved = false
            target.isDeclined = false
            target.isPressed = false
            target.isDialogShown = false
            approvalHandler?.sendEmptyMessage(1)
        }
    }

    /**
     * Show the empty state when there are no approvals to list.
     */
    private fun showNoApprovals() {
        approvalListView?.visibility = View.GONE
        val noApprovalLayout: View? = findView(R.id.no_approval_layout)
        if (noApprovalLayout != null) {
            val firstLine = noApprovalLayout.findViewById<View>(R.id.no_data_line_1) as TextView
            val secondLine = noApprovalLayout.findViewById<View>(R.id.no_data_line_2) as TextView
            // Distinguishes no container or no payments (buildApprovalRows returns null, so the
            // error text) from a loaded but empty set (the no-approval text).
            secondLine.text = Utils.getStringForId(
                if (buildApprovalRows() == null) R.string.no_approval_error else R.string.no_approval
            )
            noApprovalLayout.visibility = View.VISIBLE
            // Only the second line stays visible.
            firstLine.visibility = View.GONE
        }
    }

    /**
     * Return a custom ListView.OnItemClickListener to handle click events for
     * approval rows.
     *
     * @return A listener for row selections.
     */
    private fun createItemClickListener(): AdapterView.OnItemClickListener {
        // The row is read from the clicked view's tag and always becomes the selection. A pressed
        // row with a choice opens confirmation, a pressed row without one does nothing more, and
        // an unpressed row opens the detail screen.
        return AdapterView.OnItemClickListener { _, view, _, _ ->
            val selected = view.tag as ApprovalRowData

            setSelectedRow(selected)
            if (selected.isPressed) {
                if (selected.isApproved || selected.isDeclined) {
                    showApproveDeclineDialog(selected)
                }
            } else {
                openApprovalDetail(selected)
            }
        }
    }

    /**
     * Puts payments first, then templates, then users, in one list. Returns null when there is no
     * container or no payments, so templates or users alone produce no rows.
     */
    private fun buildApprovalRows(): MutableList<ApprovalRowData>? {
        val data = paymentApprovals
        var approvalRows: ArrayList<ApprovalRowData>? = null
        if (data != null) {
            val payments = data.getPayments()
            val templates = data.getTemplates()
            val users = data.getUsers()

            if (payments != null) {
                // The capacity is three times the payment count; it only sizes the list and does
                // not limit the rows added.
                approvalRows = ArrayList(payments.size + payments.size + payments.size)
                ApprovalRows.addPaymentRows(approvalRows, payments)
                if (templates != null) {
                    ApprovalRows.addTemplateRows(approvalRows, templates)
                }
                if (users != null) {
                    ApprovalRows.addUserRows(approvalRows, users)
                }
            }
        }
        return approvalRows
    }

    /**
     * Turns month/day/year text into year-month-day, so input in MM/dd/yyyy comes out as
     * yyyy-MM-dd; text that does not parse prints the stack trace and yields null.
     */
    private fun formatDate(date: String): String? {
        val inputFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val outputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        return try {
            outputFormat.format(inputFormat.parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Get the action value sent for the row: approved, rejected or empty.
     */
    private fun getApprovalActionValue(target: ApprovalRowData?): String? {
        // A null target gives null, which callers turn into an empty string; a row with neither
        // flag gives an empty action.
        return if (target != null) {
            if (target.isApproved) {
                ApprovalActionTypeEnum.APPROVED.value
            } else if (target.isDeclined) {
                ApprovalActionTypeEnum.REJECTED.value
            } else {
                ""
            }
        } else {
            null
        }
    }

    /**
     * Get the name sent for the row; rows of type 1 use the upper-cased template name.
     */
    private fun getRowAccountName(target: ApprovalRowData?): String? {
        // Type 1 rows send the template name in upper case, so "payroll" becomes "PAYROLL"; other
        // types send the account name. A missing name returns the empty string through the early
        // return.
        var name = ""
        if (target != null) {
            val value: String = if (1 == target.type) {
                target.templateName?.uppercase(Locale.ROOT) ?: return name
            } else {
                target.accountName ?: return name
            }
            name = value
        }
        return name
    }

    private fun getStoredPaymentApprovals(): BusinessPaymentApprovalsDataContainer? {
        // Reads the current container from the data store on every call; nothing is cached here.
        return AppSession.getDataStore().getBusinessPaymentApprovals()
    }

    private fun getSelectedRow(): ApprovalRowData? {
        return selectedRow
    }

    // **************************************************************************
    // ************************* Networking - Requests ***************************
    // **************************************************************************
    /**
     * Sends the VIP OOB destination request.
     */
    private fun requestOobDestinations() {
        // Uses the default product GUID as the customer id; the REQ_OOB_DESTINATIONS branch of
        // onMessageReceived then checks for a VIP token.
        val queryObj: OOBDestinationsInfoObj = OOBDestinationsInfoObj()
        queryObj.setFICustomerId(AppSession.getDataStore().getDefaultProductGuid())
        sendRequestWithDelay(queryObj)
    }

    private fun getOobDestinations(): OOBDestinationDataContainer {
        // The cast expects the container registered under OOBDestinationDataContainer's class name
        // to be of that type.
        return AppSession.getDataStore().getDataContainer(
            OOBDestinationDataContainer::class.java.name
        ) as OOBDestinationDataContainer

    }

    // Refreshes (1) or rebuilds (2) the list for the referenced fragment
    internal class ApprovalHandler : Handler() {
        /**
         * Weak, so a queued message cannot keep the fragment alive; messages that arrive after it
         * is collected are dropped.
         */
        private var fragmentRef: WeakReference<ApprovalsFragment>? = null

        // -------------------------------------------------
        fun setFragmentRef(fragmentRef: WeakReference<ApprovalsFragment>?) {
            this.fragmentRef = fragmentRef
        }

        // -------------------------------------------------
        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef?.get()
            if (fragment != null) {
                // A what of 1 refreshes the adapter and 2 rebuilds the rows; other values are
                // ignored.
                if (msg.what == 1) {
                    fragment.notifyDataChanged()
                } else if (msg.what == 2) {
                    fragment.reloadRows()
                }
            }
        }
    }

    // **************************************************************************
    /**
     * Implements SwipeTouchListener.SwipeListener.
     *
     * <ul><li>Handle swipe right to mark the row as pressed</li>
     * <li>Handle swipe left to clear the pressed row</li></ul>
     */
    inner class ApprovalRowSelector : SwipeTouchListener.SwipeListener {
        /**
         * Used only for clearOtherSelections; setSelectedRow is called on the enclosing fragment
         * directly.
         */
        private var fragmentRef: WeakReference<ApprovalsFragment>? = null

        // -------------------------------------------------
        fun setFragmentRef(fragmentRef: WeakReference<ApprovalsFragment>?) {
            this.fragmentRef = fragmentRef
        }

        // -------------------------------------------------
        override fun onSwipeRight(lv: ListView?, v: View) {
            // Views without an ApprovalRowData tag are ignored, matching canSwipe.
            if (v.tag != null) {
                if (v.tag is ApprovalRowData) {
                    val selected = v.tag as ApprovalRowData
                    setSelected(selected)
                }
            }
        }

        // -------------------------------------------------
        override fun onSwipeLeft(lv: ListView?, v: View) {
            if (v.tag != null) {
                if (v.tag is ApprovalRowData) {
                    val selected = v.tag as ApprovalRowData
                    setNotSelected(selected)
                }
            }
        }

        // -------------------------------------------------
        override fun canSwipe(v: View): Boolean {
            // Check the view tag
            return ((v.tag != null) && (v.tag is ApprovalRowData))
        }

        // ---------------------------------
        private fun setSelected(selected: ApprovalRowData?) {
            if (selected != null) {
                // A right swipe on an unpressed row presses and selects it, then clears any other
                // pressed row; a row that is already pressed is left as it is.
                if (!selected.isPressed) {
                    selected.isPressed = true
                    setSelectedRow(selected)
                    val fragment = fragmentRef?.get()
                    if (fragment != null) {
                        fragment.clearOtherSelections(selected)
                    }
                }
            }
        }

        // ---------------------------------
        private fun setNotSelected(selected: ApprovalRowData?) {
            if (selected != null) {
                // A left swipe on a pressed row unpresses it and drops the selection;
                // clearOtherSelections then also refreshes the list.
                if (selected.isPressed) {
                    selected.isPressed = false
                    setSelectedRow(null)
                    val fragment = fragmentRef?.get()
                    if (fragment != null) {
                        fragment.clearOtherSelections(selected)
                    }
                }
            }
        }
    }

    // **************************************************************************

    companion object {
        // ****************************** Constants ********************************/
        // ************************* Constants - Request Handling ********************/

        private const val MESSAGE_RESPONSE = 2002
        /**
         * Values compared with msg.arg1 in onMessageReceived.
         */
        private const val MESSAGE_SESSION_END = 2005

        /**
         * Request ids compared with msg.arg2 of a MESSAGE_RESPONSE.
         */
        private const val REQ_OOB_DESTINATIONS = 1047
        private const val REQ_APPROVALS = 2021
        private const val REQ_BUSINESS_APPROVAL_DECLINE = 2022
        private const val REQ_TOKEN_ENFORCEMENT = 2023

        /**
         * Error codes compared with msg.arg1 in handleErrorMessage; with ERROR_REQUEST_FAILED,
         * arg2 carries the request id.
         */
        private const val ERROR_SELF_APPROVAL_DISABLED = 2003
        private const val ERROR_REQUEST_FAILED = 2004
        private const val ERROR_SELF_DECLINE_DISABLED = 2006
        private const val ERROR_COMPANY_APPROVAL_DISABLED = 2009
        private const val ERROR_OOB_ACTION_DISABLED = 2016
        private const val ERROR_BIOMETRIC_SYSTEM = 9002

        /**
         * Compared with the event's errorCode in onStateChanged.
         */
        private const val FINGERPRINT_ERROR_CANCELED = 5
        private const val FINGERPRINT_ERROR_LOCKOUT = 7

        /**
         * Preference key and value that isFingerprintLoginMode compares.
         */
        private const val PREFERRED_LOGIN_MODE = "preferred_login_mode"
        private const val FINGERPRINT_LOGIN_MODE = "fingerprint_login"

        /**
         * Request codes passed to startActivityForResult on the host activity.
         */
        private const val APPROVAL_OOB_ACTIVITY_CODE = 2
        private const val APPROVAL_DETAIL_ACTIVITY_CODE = 501
    }
}
