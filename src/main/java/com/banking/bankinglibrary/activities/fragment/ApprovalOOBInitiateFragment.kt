/*
 * Lets the user choose an out-of-band approval method and sends the matching service request. It
 * takes a destinations container from AppSession, fetching it first if needed, and builds one row
 * per display number with text and call buttons, plus optional security-code and fingerprint rows.
 * A tap on a text or call button copies that contact into the init info and sends the init
 * request. onNotificationPending and shouldShowError branch on currentRequestId to turn each
 * result into a polling, no-destination or error event. postEvent holds at most one event in
 * ApprovalOobHolder.value while the fragment is paused and posts it on resume. The host must call
 * setInitInfo before a contact is tapped, and setDestinationInfo to start the flow.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.approval.ViewState
import analytics.AnalyticsTracker
import accounts.notifications.ApprovalRows
import accounts.notifications.PlatformUtils
import accounts.notifications.PreferenceStore
import accounts.notifications.PreferencesHelper
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.activities.SecurityCodeActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.BankingBaseFragment
import events.CannotAccessNumbersEvent
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent
import com.banking.bankinglibrary.events.OOBRequestErrorEvent
import com.banking.bankinglibrary.events.OOBStartPollingEvent
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.request.BaseRequestCreator
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.FingerPrintEvent
import credentials.keys.FingerPrintManager
import credentials.keys.FingerPrintService
import credentials.keys.getAlternateCredentialName
import credentials.keys.getBioUuidKey
import credentials.keys.getKeyName
import java.io.Serializable
import java.net.HttpURLConnection
import java.util.Locale
import security.AppStateCleaner
import security.AppContextHolder
import security.FingerprintVault

/**
 * Acts as the FingerPrintManager listener for the fingerprint dialog it opens, so every
 * fingerprint result arrives in onStateChanged.
 */
class ApprovalOOBInitiateFragment : BankingBaseFragment(), FingerPrintManager.StateListener {

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onActivityCreated, so the held event, the
         * chosen idType, the request in flight and the user-not-found flag all survive recreation.
         */
        private const val initiateOOBUnsentEvent = "initiate_oob_unsent_event_key"
        private const val selectedDestinationKey = "initiate_bbo_selected_destination_key"
        private const val currentRequestIdKey = "current_request_id_key"
        private const val contactInfoUserNotFound = "user_not_found_key"
    }

    /**
     * Contact behind the tapped text or call button, or found again by idType after a restore;
     * requestInitOob copies it into initInfo, and a successful init request sends it in
     * OOBStartPollingEvent.
     */
    private var selectedContact: ContactInfo? = null
    private var destinationInfo: BaseInfoObj? = null
    private var initInfo: InitOOBwithDestInfoObj? = null

    // The service request id's to track.
    private var currentRequestId: Int = 0
    /**
     * True only between onResume and onPause; postEvent reads it to decide whether to post an
     * event now or hold it.
     */
    private var resumed = false

    //Info for State load Reset
    private var userNotFound = false
    /**
     * idType restored from saved state; setDestinationInfo uses it once to find the contact again,
     * then clears it.
     */
    private var selectedDestinationKeyFromState: String? = null
    private var target: ViewState? = null
    private var authId: String? = null

    private val INITIAL_CODE = 2
    private val NO_RESULT_CODE = -1
    /**
     * Dialog id passed to showDialogById when fingerprint reports SYSTEM_ERROR.
     */
    private val FINGERPRINT_REQUEST = 9002
    private var fingerprintDialog: Dialog? = null
    private var fingerprintActive = false
    private var fingerprintDialogView: View? = null
    private var fingerprintMessage = ""
    /**
     * Set to 7 by the too-many-attempts error and reset to -1 by the dialog's cancel button.
     */
    private var fingerprintErrorCode = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Pull the data from the parent intent.
        if (savedInstanceState == null) {
            // On a fresh start, authId and target come from the host intent's extras. After
            // recreation they come from the bundle that onSaveInstanceState wrote under the same
            // string-resource keys.
            val activityIntent = this.getHostIntent()
            authId = activityIntent.getStringExtra(Utils.getStringResource(R.string.auth_id))
            target = activityIntent.getParcelableExtra<Parcelable>(Utils.getStringResource(R.string.target)) as ViewState?
        } else {
            authId = savedInstanceState.getString(Utils.getStringResource(R.string.auth_id))
            target = savedInstanceState.getParcelable<Parcelable>(Utils.getStringResource(R.string.target)) as ViewState?
        }

        // Reset here; onActivityCreated runs after this method and restores both values when a
        // bundle exists.
        selectedDestinationKeyFromState = null
        userNotFound = false
        val inflater = this.inflaterWithFactory(inflater)

        rootView = inflater.inflate(
            R.layout.initoob_text_me_call_me_layout,
            null
        )
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no bundle this is a fresh start, so any event still held from an earlier screen is
        // dropped.
        if (savedInstanceState != null) {
            selectedDestinationKeyFromState = savedInstanceState.getString(selectedDestinationKey)
            userNotFound = savedInstanceState.getBoolean(contactInfoUserNotFound)
            // Defaults to -1, the same "no request in flight" value the handlers set after acting.
            currentRequestId = savedInstanceState.getInt(currentRequestIdKey, -1)
            // The saved event is restored only when nothing is held yet, so a newer event held in
            // this process is not replaced by the older saved copy.
            if(ApprovalOobHolder.value == null)
                ApprovalOobHolder.value = savedInstanceState.getSerializable(initiateOOBUnsentEvent)
        } else
            ApprovalOobHolder.value = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the idType is saved, not the contact itself; setDestinationInfo later looks it up
        // again in the container.
        if (selectedContact != null) {
            outState.putString(selectedDestinationKey, selectedContact!!.idType)
        }
        outState.putInt(currentRequestIdKey, currentRequestId)
        outState.putBoolean(contactInfoUserNotFound, userNotFound)
        outState.putSerializable(initiateOOBUnsentEvent, ApprovalOobHolder.value)
        outState.putString(Utils.getStringResource(R.string.auth_id), authId)
        outState.putParcelable(Utils.getStringResource(R.string.target), target)
    }

    override fun onResume() {
        Utils.getSharedEventBus().register(this)
        // resumed is set before postEvent, so a held event is sent on the bus and the holder
        // cleared instead of being held again.
        resumed = true
        postEvent(ApprovalOobHolder.value)
        super.onResume()
    }

    override fun onPause() {
        // While paused, postEvent keeps only the latest event, because the holder has a single
        // slot; onResume sends it.
        Utils.getSharedEventBus().unregister(this)
        resumed = false
        super.onPause()
    }

    /**
     * Click Handler method for this screen
     *
     * @param view The button View that was clicked
     */
    override fun onClick(view: View) {
        // Listeners are attached to text and call buttons only after their tag is set to a
        // ContactInfo in showDestinationList, so those casts find one. super.onClick runs after
        // every branch.
        when {
            view.id == R.id.btn_cant_access -> {
                Utils.getSharedEventBus().post(CannotAccessNumbersEvent())
            }
            view.id == R.id.btn_txtme -> {
                AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TEXT)

                selectedContact = view.tag as ContactInfo
                requestInitOob()
            }
            view.id == R.id.btn_callme -> {
                AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_VOICE)
                selectedContact = view.tag as ContactInfo
                requestInitOob()
            }
            view.id == R.id.btn_enter_security_code -> {
                AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TOKEN)
                // The security-code screen needs both authId and target, so without them the tap
                // is only tracked.
                if (authId != null && target != null)
                    launchSecurityCode()
            }
            view.id == R.id.btn_scan_finger_print -> {
                AnalyticsTracker.trackState(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TOUCH)
                startFingerprintAuth()
            }
        }
        super.onClick(view)
    }

    /**
     * This method is called when we get notification from the service.
     */
    override fun onNotificationPending() {
        super.onNotificationPending()
        // Each branch first sets the id to -1, so a repeated notification for the same request
        // does nothing.
        when (currentRequestId) {
            // get destinations request
            BaseRequestCreator.REQUEST_OOB_DESTINATIONS -> {
                //clear the current request flag
                currentRequestId = -1
                val container = getDestinationContainer()
                if (container != null) {
                    // A checked target with no VIP token leaves nothing to offer, so the activity
                    // finishes with 5000. Otherwise the buttons and rows are built. With no
                    // container nothing is shown.
                    if (target != null && target!!.isChecked && container.vipToken == null) {
                        finishActivityWithResult()
                    } else {
                        showCantAccessButton()
                    }
                }
            }
            // init OOB request
            BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK -> {
                //clear the current request flag
                currentRequestId = -1
                if (selectedContact != null) {
                    postEvent(OOBStartPollingEvent(selectedContact!!))
                }
            }
        }
    }

    private fun getDestinationContainer(): OOBDestinationDataContainer? {
        // The container is looked up by class name and is null until a destinations request has
        // stored it.
        return AppSession.getInstance().getDataContainer<OOBDestinationDataContainer>(OOBDestinationDataContainer::class.java.name)
    }

    private fun launchSecurityCode() {
        // Does nothing without a container or a VIP token. The host must be ApprovalOOBActivity,
        // because the title is read from its toolbar. Since the activity starts the screen with
        // code 500, the result goes to the activity, not to this fragment.
        val container = getDestinationContainer()
        if (container != null) {
            val callInfo = container.vipToken
            if (callInfo != null) {
                val idType = callInfo.idType
                val protocol = callInfo.protocol
                val i = Intent(getHostContext(), SecurityCodeActivity::class.java)
                val title = (activity as ApprovalOOBActivity).toolbar.title.toString()
                i.putExtra(Utils.getStringResource(R.string.title_id), title)
                i.putExtra(Utils.getStringResource(R.string.auth_id), authId)
                i.putExtra(Utils.getStringResource(R.string.destination_id), idType)
                i.putExtra(Utils.getStringResource(R.string.protocol), protocol)
                requireActivity().startActivityForResult(i, 500)
            }
        }
    }

    private fun finishActivityWithResult() {
        // Result code 5000 is what the checked-target paths hand back to the caller.
        requireActivity().setResult(5000)
        requireActivity().finish()
    }

    private fun addSecurityCodeRow(layout: LinearLayout?) {
        // The row's button routes to onClick, which launches the security-code screen.
        val row = inflateVipTokenRow()
        val buttonEnterSecurityCode = row.findViewById<View>(R.id.btn_enter_security_code) as Button
        buttonEnterSecurityCode.setOnClickListener(this@ApprovalOOBInitiateFragment)
        layout!!.addView(row)
    }

    private fun addFingerprintRow(layout: LinearLayout?) {
        // The row is added only when all three hold: the FINGERPRINT_OOB preference is true
        // (default false), touch id is enabled, and the manager's status text is "On", ignoring
        // case.
        if (PreferenceStore(AppContextHolder.getAppContext()).getBoolean("FINGERPRINT_OOB", false) &&
            Utils.isTouchIdEnabled() && "On".equals(FingerPrintManager.getInstance().statusText, ignoreCase = true)) {
            val fingerprintRow = inflateScanFingerRow()
            val buttonTouchId = fingerprintRow.findViewById<View>(
                R.id.btn_scan_finger_print) as Button
            buttonTouchId.setOnClickListener(this@ApprovalOOBInitiateFragment)
            layout!!.addView(fingerprintRow)
        }
    }

    /**
     * Searches callMap first, then smsMap, and stops at the first entry whose idType matches, so
     * an idType found in both maps picks the call entry. It does nothing when there is no
     * container or idType is empty. It also keeps a contact that is already set, because both
     * loops need selectedContact to be null. If nothing matches, selectedContact ends null.
     */
    private fun findContactByIdType(idType: String?) {
        val container = getDestinationContainer()
        if (container != null && !TextUtils.isEmpty(idType)) {
            var contactInfo: ContactInfo?
            var i: Iterator<ContactInfo?>? = container.callMap.values.iterator()
            while (selectedContact == null && i!!.hasNext()) {
                contactInfo = i.next()
                selectedContact = contactInfo
                if (!TextUtils.equals(idType, selectedContact?.idType)) {
                    selectedContact = null
                }
            }
            if (selectedContact != null) {
                return
            }
            i = container.smsMap.values.iterator()
            while (selectedContact == null && i!!.hasNext()) {
                contactInfo = i.next()
                selectedContact = contactInfo
                if (!TextUtils.equals(idType, selectedContact?.idType)) {
                    selectedContact = null
                }
            }
        }
    }

    // Method used to get the frag to do the request.
    private fun requestDestinations() {
        // The request type is stored before sending, so the later notification or error can be
        // matched to this request. Without destinationInfo only a debug line is logged.
        if (destinationInfo != null) {
            currentRequestId = destinationInfo!!.requestType
            sendRequestWithDelay(destinationInfo!!)
        } else {
            Utils.logDebug(ApprovalOobHolder.tag, "OOB Error, Missing get destinations info obj. Did you call setDestinationInfoObj?")
        }
    }

    /**
     * A null event is ignored. While paused, the event replaces any held one. While resumed, the
     * holder is cleared and the event posted at once.
     */
    private fun postEvent(event: Serializable?) {
        if (event != null) {
            if (!resumed) {
                ApprovalOobHolder.value = event
            } else {
                //reset the event holder
                ApprovalOobHolder.value = null
                Utils.getSharedEventBus().post(event)
            }
        }
    }

    /*
    * Show the big button with the number of contacts.
    * */
    private fun showCantAccessButton() {
        // Worked cases: two or more numbers give the plural label; one gives the singular label
        // and hides the padding view; zero hides the button, posts OOBNoDestinationsEvent and
        // builds no list.
        val cantAccessButton = findViewInRoot(R.id.btn_cant_access) as Button
        val numDisplayNumbers = getDisplayNumberCount()
        if (numDisplayNumbers > 0) {
            cantAccessButton.visibility = View.VISIBLE
            if (numDisplayNumbers > 1) {
                cantAccessButton.setText(R.string.init_oob_cant_access_numbers)
            } else {
                cantAccessButton.setText(R.string.init_oob_cant_access_number)
                val buttonPadView = findViewInRoot(R.id.layout_padding)
                buttonPadView?.visibility = (View.INVISIBLE)
            }
            cantAccessButton.setOnClickListener(this@ApprovalOOBInitiateFragment)
            showDestinationList()
        } else {
            //make it invisible, and post the no-destinations event
            cantAccessButton.visibility = View.INVISIBLE
            postEvent(OOBNoDestinationsEvent())
        }
    }

    /**
     * A checked target shows only the security-code row, or finishes when there is no VIP token.
     * Otherwise each display number gets a row. A number found in neither map adds the
     * security-code row instead when a VIP token exists; with no token it gets a row with both
     * buttons disabled. The fingerprint check runs whenever the container exists.
     */
    private fun showDestinationList() {
        val container = getDestinationContainer()
        if (container != null) {
            val callMap = container.callMap
            val smsMap = container.smsMap
            val displayNumbers = container.displayNumberList
            val layout = findViewInRoot(R.id.number_row_layout) as LinearLayout?
            if (target != null && target!!.isChecked) {
                if (container.vipToken != null) {
                    addSecurityCodeRow(layout)
                } else {
                    finishActivityWithResult()
                }
            } else if (displayNumbers.isNotEmpty() && layout != null) {
                // Clears rows from an earlier call, including a fingerprint row, so rebuilding
                // does not duplicate them.
                layout.removeAllViews()
                for (number in displayNumbers) {
                    var destinationInfo: ContactInfo?
                    val textInfo: ContactInfo? = smsMap[number]
                    val callInfo: ContactInfo? = callMap[number]
                    if (textInfo == null && callInfo == null && container.vipToken != null) {
                        addSecurityCodeRow(layout)
                        continue
                    }
                    val contactInfo: String = number
                    val row = inflateNumberRow()
                    val buttonTextMe = row.findViewById<View>(R.id.btn_txtme) as Button
                    var contentDescription: String
                    if (textInfo != null) {
                        buttonTextMe.setOnClickListener(this@ApprovalOOBInitiateFragment)
                        buttonTextMe.tag = textInfo
                        buttonTextMe.isEnabled = true
                        contentDescription = resources.getString(R.string.enabled_text_btn)
                    } else {
                        buttonTextMe.isEnabled = false
                        contentDescription = resources.getString(R.string.disabled_text_btn)
                    }
                    // Only the text button gets a content description that reflects whether it is
                    // enabled.
                    buttonTextMe.contentDescription = contentDescription

                    val buttonCallMe = row.findViewById<View>(R.id.btn_callme) as Button
                    if (callInfo != null) {
                        buttonCallMe.setOnClickListener(this@ApprovalOOBInitiateFragment)
                        buttonCallMe.tag = callInfo
                        buttonCallMe.isEnabled = true
                    } else {
                        buttonCallMe.isEnabled = false
                    }

                    // The label uses the text entry's contactInfo, or the call entry's when there
                    // is no text entry. The raw display number is shown only when neither map has
                    // the number.
                    destinationInfo = textInfo
                    if (destinationInfo == null) {
                        destinationInfo = callInfo
                    }
                    var contact = contactInfo
                    if (destinationInfo != null && !TextUtils.isEmpty(contact)) {
                        contact = destinationInfo.contactInfo
                    }
                    val contactInfoView = row.findViewById<View>(R.id.txt_phone_num) as TextView
                    contactInfoView.setText(contact)
                    layout.addView(row)
                }
            }
            addFingerprintRow(layout)
        }
    }


    // Stores the destinations request info; requests the destinations unless
    // they are already available locally.
    fun setDestinationInfo(info: BaseInfoObj?) {
        destinationInfo = info

        // If we have the container we are happy since we already got the info.
        if (getDestinationContainer() == null) {

            // If we have the info and we don't have the container to check for ness..
            // then do it.
            requestDestinations()
        } else {
            // Ok we have the container we need and its local.  So we don't need to do
            // a service request.
            if (!TextUtils.isEmpty(selectedDestinationKeyFromState)) {
                // we now know who we selected, so set that as the current one.
                findContactByIdType(selectedDestinationKeyFromState)
                // Cleared so the restored choice is applied only once; findContactByIdType leaves
                // an existing selection as it is.
                selectedDestinationKeyFromState = null
            }
            showCantAccessButton()
        }
    }

    private fun requestInitOob() {
        // With no initInfo the tap sends nothing and logs nothing. With no contact only a debug
        // line is logged. The request id is stored before sending so the result can be matched.
        if (initInfo != null) {
            if (selectedContact != null) {
                initInfo!!.setChannelType(selectedContact!!.protocol)
                initInfo!!.setIdType(selectedContact!!.idType)
                initInfo!!.setContactInfo(selectedContact!!.contactInfo)
                currentRequestId = initInfo!!.requestType
                sendRequestWithDelay(initInfo!!)
            } else {
                val tag = ApprovalOobHolder.tag
                val logMsg = "OOB Error, Missing get init OOB info obj. Did you call setInitInfoObj?"
                Utils.logDebug(tag, logMsg)
            }
        }
    }

    fun setInitInfo(info: InitOOBwithDestInfoObj?) {
        // Must be set before a text or call button is tapped, or requestInitOob sends nothing.
        this.initInfo = info;
    }

    override fun handleErrorMessage(msg: Message) {
        Utils.logDebug("OOB Initiate Service Error", msg.toString())
        // Only a destinations failure is examined: the error is looked up by msg.arg2, and HTTP
        // 404 sets userNotFound, which shouldShowError reads.
        if (currentRequestId == BaseRequestCreator.REQUEST_OOB_DESTINATIONS) {
            val container = AppSession.getInstance().getError(msg.arg2)
            if (HttpURLConnection.HTTP_NOT_FOUND == container.httpStatusCode) {
                Utils.logDebug("OOB Initiate Service Error", container.statusMessage + " " + container.httpStatusCode)
                userNotFound = true
            }
        }
        super.handleErrorMessage(msg)
    }

    override fun shouldShowError(): Boolean {
        when (currentRequestId) {
            // get destinations request
            BaseRequestCreator.REQUEST_OOB_DESTINATIONS -> {
                Utils.logDebug("SSW", "Error on get Destinations")
                if (!userNotFound) {
                    postEvent(OOBRequestErrorEvent(currentRequestId))
                } else {
                    postEvent(OOBNoDestinationsEvent())
                }
                //clear out request
                currentRequestId = -1

                return false
            }
            // init OOB request
            BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK -> {
                Utils.logDebug("SSW", "Error on Init OOB")
                postEvent(OOBRequestErrorEvent(currentRequestId))
                currentRequestId = -1
                return false
            }
            else -> return super.shouldShowError()
        }
    }

    private fun getDisplayNumberCount(): Int {
        val container = getDestinationContainer()
        // Returns 0 when there is no container.
        return container?.displayNumberList?.size ?: 0
    }

    private fun inflateNumberRow(): View {
        return layoutInflater.inflate(R.layout.mfa_number_row, null)
    }

    private fun inflateVipTokenRow(): View {
        return layoutInflater.inflate(R.layout.mfa_vip_token_row, null)
    }

    private fun inflateScanFingerRow(): View {
        return layoutInflater.inflate(R.layout.mfa_scan_finger_row, null)
    }

    override fun onStateChanged(status: FingerPrintEvent) {
        when (status.getState()) {
            // On success, the event value must match the stored bio UUID. The activity then
            // finishes with channel 0 only when both the key and the alternate credential read
            // from the vault are non-empty; otherwise the dialog just closes.
            FingerPrintState.VERIFICATION_SUCCESS -> {
                fingerprintActive = false
                dismissFingerprintDialog()
                val value = AppStateCleaner.getVault(FingerprintVault::class.java)
                val fpv = value as FingerprintVault

                // Get UUID
                val bioId = PreferencesHelper.getString(getBioUuidKey())
                if (!TextUtils.isEmpty(bioId) && fpv.matches(status.getValue(), bioId)) {
                    val id = fpv[getKeyName()]
                    val ac = fpv[getAlternateCredentialName()]
                    if (id.isNotEmpty() && ac.isNotEmpty()) {
                        finishWithCredentials(0, id, ac)
                    }
                }
            }
            FingerPrintState.VERIFICATION_ERROR -> {
                fingerprintActive = false
                dismissFingerprintDialog()
            }
            // Error code 7 cancels the manager and shows the too-many-attempts text. Code 5 is
            // ignored, and any other code shows the event's own message.
            FingerPrintState.AUTHENTICATION_ERROR -> if (status.getErrorCode() == 7) {
                fingerprintErrorCode = 7
                FingerPrintManager.getInstance().cancel()
                val tooManyAttempts = Utils.getStringResource(R.string.fingerprint_too_many_attempts)
                showFingerprintMessage(tooManyAttempts)
            } else if (status.getErrorCode() != 5) {
                val failure = status.getStatusMessage()
                showFingerprintMessage(failure)
            }
            FingerPrintState.AUTHENTICATION_HELP -> {
                val help = status.getStatusMessage()
                showFingerprintMessage(help)
            }
            FingerPrintState.AUTHENTICATION_FAILED -> {
                val authFailure = Utils.getStringResource(R.string.fingerprint_authentication_failure)
                showFingerprintMessage(authFailure)
            }
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                // Switches the manager to server login mode and chooses a prompt depending on
                // whether the service is available. The prompt is written into the event, not
                // shown in the dialog.
                FingerPrintManager.getInstance().applyServerLoginMode()
                val prompt: String = if (FingerPrintService.getInstance().isAvailable()) {
                    Utils.getStringResource(R.string.fingerprint_authentication_key_invalidated_new_enroll)
                } else {
                    Utils.getStringResource(R.string.fingerprint_authentication_key_invalidated_none)
                }
                status.setStatusMessage(prompt)
                dismissFingerprintDialog()
            }
            FingerPrintState.SYSTEM_ERROR -> {
                fingerprintActive = false
                dismissFingerprintDialog()
                // Closes the fingerprint dialog and opens the dialog registered under
                // FINGERPRINT_REQUEST.
                showDialogById(FINGERPRINT_REQUEST)
            }
            else -> {}
        }
    }

    private fun startFingerprintAuth() {
        // The dialog is shown before the manager starts, and this fragment is passed as the
        // listener. When the service is unavailable, a built event is handled at once as
        // key-invalidated with no dialog open.
        if (FingerPrintService.getInstance().isAvailable()) {
            fingerprintDialog = createFingerprintDialog()
            fingerprintDialog!!.show()
            FingerPrintManager.getInstance().startEnrollment(this,
                getHostContext(),
                this)
        } else {
            val status = FingerPrintEvent(null,
                null,
                null,
                FingerPrintState.AUTHENTICATION_KEY_INVALIDATED,
                null,
                -1)
            onStateChanged(status)
        }
    }

    private fun createFingerprintDialog(): Dialog {
        // Marks fingerprint as active. The title is the Approve string when target is selected, or
        // Decline when it is expanded, followed by a space and the lowercased type label. For
        // example, a selected target labelled "Payment" gives the Approve text plus " payment".
        fingerprintActive = true
        val dialogBuilder = AlertDialog.Builder(PlatformUtils.identityContext(activity))
        val inflater = layoutInflater
        fingerprintDialogView = inflater.inflate(R.layout.fingerprint_dialog, null)
        dialogBuilder.setView(fingerprintDialogView)
        val dialogTitle = StringBuilder()
        if (target != null) {
            if (target!!.isSelected) {
                dialogTitle.append(Utils.getStringResource(R.string.Approve))
            } else if (target!!.isExpanded) {
                dialogTitle.append(Utils.getStringResource(R.string.Decline))
            }
            dialogTitle.append(" " + ApprovalRows.getTypeLabel(target!!.type)?.lowercase(Locale.ROOT))
        }
        dialogBuilder.setTitle(dialogTitle)
        // The only user exit: it cancels the manager, resets a stored error code 7 to -1, closes
        // the dialog and clears fingerprintActive.
        dialogBuilder.setPositiveButton(R.string.fingerprint_dialog_button_cancel) { dialog, which ->
            FingerPrintManager.getInstance().cancel()
            if (fingerprintErrorCode == 7) {
                fingerprintErrorCode = -1
            }
            dialog.dismiss()
            fingerprintActive = false
        }
        val dialog = dialogBuilder.create()
        // Back and outside taps cannot close it, so only the button or a state change does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun dismissFingerprintDialog() {
        // Does nothing when no dialog was created or it is not showing.
        if (fingerprintDialog != null) {
            if (fingerprintDialog!!.isShowing) {
                fingerprintDialog!!.dismiss()
            }
        }
    }

    private fun showFingerprintMessage(msg: String) {
        // Writes into the message view of the dialog made by createFingerprintDialog and keeps a
        // copy in fingerprintMessage.
        val message = fingerprintDialogView!!.findViewById<View>(R.id.fingerprint_message) as TextView
        message.text = msg
        fingerprintMessage = msg
    }

    private fun finishWithCredentials(type: Int, id: String, ac: String) {
        // Returns RESULT_OK with the channel, key and alternate credential as extras; the only
        // caller passes channel 0.
        val intent = Intent()
        intent.putExtra(Utils.getStringResource(R.string.mfa_bio_channel), type)
        intent.putExtra(Utils.getStringResource(R.string.di_oob_consumerkey), id)
        intent.putExtra(Utils.getStringResource(R.string.di_oob_altcredentials), ac)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }
}
