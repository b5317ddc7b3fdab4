/*
 * Shows one pending approval (a payment, template or user) in a WebView and lets the user approve
 * or decline it, handing the choice back to the launching activity. onCreate restores the
 * ViewState item and the modifyDeliveryDate flag, reads the base URL from the session's user
 * configuration and derives an ApprovalUrl from the item's target. onCreateView wires the two
 * buttons, the optional delivery-date field and the WebView, whose client sets a callback-lookup
 * cookie before each intercepted navigation. Either button sets the item's flags and opens a
 * confirmation dialog; confirming returns the item, plus the date text when that field is visible,
 * and finishes the activity.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.DatePicker

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.tab.components.TextView
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.components.DatePickerFragment
import app.approval.ViewState
import app.session.AppSession
import accounts.notifications.ApprovalRows
import accounts.notifications.DateTimeUtils
import accounts.notifications.PlatformUtils
import logging.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class ApprovalDetailFragment : BankingBaseFragment() {
    private var detailWebView: WebView? = null
    private var approvalItem: ViewState? = null
    private var baseUrl: String? = null
    private var approvalUrl: ApprovalUrl? = null
    private var cookieManager: CookieManager? = null
    private lateinit var userConfigurationDataContainer: UserConfigurationDataContainer
    private lateinit var dateTxtView: TextView
    private var modifyDeliveryDate = false
    private var approveButton: Button? = null
    private var declineButton: Button? = null

    /**
     * Holds the address data for one approval target. The User, Payment and Template constructors
     * take the target's detailUrl and callback lookup key and value, turning null fields into
     * empty strings, and pass them to the four-argument constructor.
     */
    class ApprovalUrl {
        private val baseUrl: String
        private val host: String
        private val path: String
        private val detailUrl: String
        private val callBackLookUpKey: String
        private val callBackLookUpValue: String

        constructor(baseUrl: String, user: BusinessPaymentApprovalsDataContainer.User) : this(
            baseUrl,
            user.detailUrl ?: "",
            user.callBackLookUpKey ?: "",
            user.callBackLookUpValue ?: ""
        )

        constructor(
            baseUrl: String,
            payment: BusinessPaymentApprovalsDataContainer.Payment
        ) : this(
            baseUrl,
            payment.detailUrl ?: "",
            payment.callBackLookUpKey ?: "",
            payment.callBackLookUpValue ?: ""
        )


        constructor(
            baseUrl: String,
            template: BusinessPaymentApprovalsDataContainer.Template
        ) : this(
            baseUrl,
            template.detailUrl ?: "",
            template.callBackLookUpKey ?: "",
            template.callBackLookUpValue ?: ""
        )

        constructor(
            mBaseUrl: String, detailUrl: String, callBackLookUpKey: String,
            callBackLookUpValue: String
        ) {
            baseUrl = mBaseUrl
            // split the base url into host and path at the first slash
            val i = mBaseUrl.indexOf("/")
            // mBaseUrl must contain a slash; with none, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException. For example, "h/p/" gives host "h" and path "p/".
            host = mBaseUrl.substring(0, i)
            path = mBaseUrl.substring(i + 1)
            // Every case-sensitive "launchapp" becomes "m", so "/launchapp/x" turns into "/m/x".
            this.detailUrl = detailUrl.replace("launchapp", "m", false)
            this.callBackLookUpKey = callBackLookUpKey
            this.callBackLookUpValue = callBackLookUpValue

        }

        fun getHost(): String = host

        fun buildAuthCodeUrl(): String {
            return StringBuffer("https://")
                .append(baseUrl)
                .append(detailUrl.drop(1))
                .toString()
        }

        fun getCallBackLookUpKey(): String {
            return callBackLookUpKey
        }

        fun getCallBackLookUpValue(): String {
            return callBackLookUpValue
        }
    }

    /**
     * Intercepted navigations get the callback cookie before loading, and page start and finish
     * drive onRetry and restartFlow through the pageLoading flag.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.sink.log(
                approvalDetailFragmentTag,
                "in shouldOverrideUrlLoading(), url: $url"
            )

            SystemClock.sleep(1000L)
            // Only whether a cookie already exists is logged, never its value.
            val pre = cookieManager!!.getCookie(url)
            Logger.sink.log(
                approvalDetailFragmentTag,
                "cookie ------>" + (if (pre != null) "<redacted>" else "null")
            )

            cookieManager!!.setAcceptCookie(true)
            val cookieValue = buildCookieString()
            // The cookie from buildCookieString is set on each intercepted URL, replacing any
            // same-named cookie there. Returning super's result lets the WebView keep loading the
            // URL itself.
            cookieManager!!.setCookie(url, cookieValue)

            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger.sink.log(approvalDetailFragmentTag, "in onPageStarted, url: $url")
            // The flag makes onRetry run once per load, even if onPageStarted fires again before
            // onPageFinished.
            if (!pageLoading) {
                pageLoading = true
                onRetry()
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Utils.logDebug(approvalDetailFragmentTag, "in onPageFinished, url: $url")
            // Clearing the flag lets the next page start call onRetry again.
            pageLoading = false
            restartFlow()
            super.onPageFinished(view, url)
        }
    }
    private var pageLoading = false

    /**
     * Builds "key=value; domain=host" from approvalUrl. When approvalUrl is null, each append
     * writes the text "null", giving "null=null; domain=null".
     */
    protected fun buildCookieString(): String {
        return StringBuilder()
            .append(approvalUrl?.getCallBackLookUpKey())
            .append("=")
            .append(approvalUrl?.getCallBackLookUpValue())
            .append("; domain=")
            .append(approvalUrl?.getHost())
            .toString()
    }

    private fun showConfirmDialog(item: ViewState?) {
        val alertDialog: Dialog = createConfirmDialog(item)
        alertDialog.show()
    }

    /**
     * The message is an optional verb followed by " " + the lowercased type label + "?". Setting
     * the item's flags before this is called decides which verb appears.
     */
    private fun createConfirmDialog(item: ViewState?): Dialog {
        val context: Context = PlatformUtils.identityContext(activity)
        val builder = AlertDialog.Builder(context)
        val msg = StringBuilder()
        // title
        if (item != null) {
            // isSelected wins over isExpanded. If neither is set, the message starts with the
            // space and has no verb.
            when {
                item.isSelected -> msg.append(Utils.getStringResource(R.string.Approve))
                item.isExpanded -> msg.append(Utils.getStringResource(R.string.Decline))
            }
            // detail
            msg.append(StringBuilder()
                .append(" ")
                .append(ApprovalRows.instance.getTypeLabel(item.type)?.lowercase(Locale.ROOT))
                .append("?")
                .toString()
            )
        }

        // The dialog can't be cancelled, so one of the two buttons must be pressed. Both clear the
        // pending state, but only Yes goes on to returnResult, which finishes the activity.
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(Utils.getStringResource(R.string.AlertButton_Yes)) { dialog: DialogInterface, _: Int ->
                clearPendingState()
                returnResult(item)
            }
            .setNegativeButton(Utils.getStringResource(R.string.AlertButton_No)) { dialog: DialogInterface, _: Int ->
                clearPendingState()
            }

        return builder.create()
    }

    /**
     * Returns now when the date field is blank, otherwise the date typed there, pulled forward to
     * today if it lies in the past.
     */
    fun getDeliveryDate(): Date {
        var selectedDate: Date

        // initialize with today
        selectedDate = Date()

        // Text that doesn't match MM/dd/yyyy makes SimpleDateFormat.parse throw ParseException.
        if( !(getDateTextView().text).isNullOrBlank() ) {
        // override with supplied value
        selectedDate = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
            .parse(getDateTextView().text.toString())
        // validate picked date
            val tCalendar = GregorianCalendar()
            val sCalendar = GregorianCalendar()
            sCalendar.time = selectedDate

            // a past date is replaced by today, moved past a weekend
            if (tCalendar.compareTo(sCalendar) > 0) {
                when (tCalendar.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.SATURDAY -> tCalendar.add(Calendar.DATE, 2)
                    Calendar.SUNDAY -> tCalendar.add(Calendar.DATE, 1)
                }
                selectedDate = tCalendar.time
            }
        }
        return selectedDate
    }

    private fun createDateChangedListener(): DatePicker.OnDateChangedListener {
        return DatePicker.OnDateChangedListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            val date = GregorianCalendar(year, monthOfYear, dayOfMonth).time
            setDeliveryDate(date)
        }
    }

    private fun getDateTextView(): TextView {
        return dateTxtView
    }

    private fun setDateTextView( date: TextView) {
        dateTxtView = date
    }

    private fun showDateDialog() {
        // The picker opens on getDeliveryDate's result, so it never starts on a past day. Each
        // change is written straight back into the date field.
        val dateFragment = DatePickerFragment.newInstance(
            DatePickerFragment.getMinDate(),
            DatePickerFragment.getMaxDate(),
            getDeliveryDate(),
            createDateChangedListener(),
            true)

        dateFragment.show(requireActivity().supportFragmentManager, DatePickerFragment::class.java.simpleName)
    }

    /**
     * Returns null when there is no item, no target, no base URL, or a target that isn't a
     * Payment, Template or User.
     */
    private fun createApprovalUrl(): ApprovalUrl? {
        val item = approvalItem?.target
        if (item != null && baseUrl != null) {
            return when (item) {
                is BusinessPaymentApprovalsDataContainer.Payment -> {
                    ApprovalUrl(baseUrl!!, item)
                }
                is BusinessPaymentApprovalsDataContainer.Template -> {
                    ApprovalUrl(baseUrl!!, item)
                }
                is BusinessPaymentApprovalsDataContainer.User -> {
                    ApprovalUrl(baseUrl!!, item)
                }
                else -> {
                    null
                }
            }
        }
        return null
    }

   fun getUserConfigurationDataContainer(): UserConfigurationDataContainer {
        return userConfigurationDataContainer
    }

    private fun setUserConfigurationDataContainer(udc: UserConfigurationDataContainer) {
        this.userConfigurationDataContainer = udc
    }

    /**
     * The date extra is added only while the date field is visible, so callers get it only for
     * payments whose date was editable. dateTxtView is lateinit and is bound in onCreateView,
     * which must run first.
     */
    private fun returnResult(target: ViewState?) {
        val intent = Intent()
        intent.putExtra(Utils.getStringResource(R.string.target), target)
        if( getDateTextView().visibility == View.VISIBLE) {
            // date field is visible
            intent.putExtra(Utils.getStringResource(R.string.date_key), getDateTextView().text.toString())
        }
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation the state comes from the launch intent; after recreation, from the
        // bundle written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            val intent: Intent = getIntent()
            approvalItem = intent.getParcelableExtra(Utils.getStringResource(R.string.target))
            modifyDeliveryDate = intent.getBooleanExtra(Utils.getStringResource(R.string.modifyDeliveryDate_key), false)
        } else {
            approvalItem = savedInstanceState.getParcelable(Utils.getStringResource(R.string.target))
            modifyDeliveryDate = savedInstanceState.getBoolean(
                Utils.getStringResource(R.string.modifyDeliveryDate_key),
                false
            )
        }
        // The session must hold a UserConfigurationDataContainer, because the cast throws on null
        // or on any other type.
        setUserConfigurationDataContainer(
            AppSession.getInstance().getDataContainer(
                UserConfigurationDataContainer::class.java.name
            ) as UserConfigurationDataContainer
        )
        baseUrl = userConfigurationDataContainer.fiBaseUrl
        // Without fiBaseUrl, approvalUrl stays null and buildCookieString writes "null" parts.
        if (baseUrl != null) {
            approvalUrl = createApprovalUrl()
        }

        cookieManager = CookieManager.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(
            R.layout.approval_detail_layout, container,
            false
        )

        // Approve
        approveButton = findViewById(R.id.Btn_ApproveApprovalItem) as Button?
        setDateTextView( findViewById(R.id.date_txt_view) as TextView)

        // Approve sets isChecked true and isSelected false. Decline sets the reverse, which
        // createConfirmDialog reads to pick its verb.
        approveButton?.setOnClickListener {
            approvalItem?.isChecked = true
            approvalItem?.isSelected = false

            showConfirmDialog(approvalItem)

        }

        // set delivery date specific controls
        val itemType = approvalItem?.type

        if (itemType == 0) {
            // Type 0 is treated as a payment. A target of any other class throws
            // ClassCastException here.
            val payment = approvalItem?.target as BusinessPaymentApprovalsDataContainer.Payment
            // A null isRecurring counts as non-recurring.
            if ( payment.isRecurring != true ) {
                // if modifyDeliveryDate, then enable its GUIs
                val paymentType = approvalItem?.description?.let {
                    getPaymentTypeCategory(it)
                }

                // The date field is made visible only for non-recurring ACH or wire payments when
                // the caller allowed modifyDeliveryDate. Templates and unknown descriptions never
                // get it.
                if ( (paymentType == PaymentTypeCategory.ACH || paymentType == PaymentTypeCategory.WIRE)
                    && modifyDeliveryDate) {
                    getDateTextView().visibility = View.VISIBLE
                    val date = (approvalItem?.target as BusinessPaymentApprovalsDataContainer.Payment).date
                    if (date != null) {
                        // The payment's ISO date is shown in US form, which getDeliveryDate later
                        // parses as MM/dd/yyyy.
                        getDateTextView().text = DateTimeUtils.convertIsoToUsDate(date)
                    }

                    getDateTextView().setOnClickListener {
                        showDateDialog()   // date field click behavior
                    }
                }
            }
        }

        // Decline
        declineButton = findViewById(R.id.Btn_DeclineApprovalItem) as Button?
        declineButton?.setOnClickListener {
            approvalItem?.isChecked = false
            approvalItem?.isSelected = true

            showConfirmDialog(approvalItem)
        }

        detailWebView = findViewById( R.id.approvalDetailWebView) as WebView
        setupWebView()

        return rootView
    }

    // Call to update the saved state.
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // These keys must match the ones onCreate reads back.
        savedInstanceState.putParcelable(Utils.getStringResource(R.string.target),
            approvalItem)
        savedInstanceState.putBoolean(Utils.getStringResource(R.string.modifyDeliveryDate_key),
            modifyDeliveryDate)
    }

    /**
     * Maps the item description to a category. Collections and reversals count as ACH,
     * international wires as WIRE, and any unlisted key falls to UNKNOWN.
     */
    private fun getPaymentTypeCategory(descKey: String): PaymentTypeCategory {
        return when (descKey) {
            "ACH_PAYMENT" -> PaymentTypeCategory.ACH
            "ACH_TEMPLATE" -> PaymentTypeCategory.TEMPLATES
            "ACH_COLLECTION" -> PaymentTypeCategory.ACH
            "ACH_COLLECTION_REVERSAL" -> PaymentTypeCategory.ACH
            "ACH_PAYMENT_REVERSAL" -> PaymentTypeCategory.ACH
            "WIRE_PAYMENT" -> PaymentTypeCategory.WIRE
            "WIRE_TEMPLATE" -> PaymentTypeCategory.TEMPLATES
            "INTL_WIRE_PAYMENT" -> PaymentTypeCategory.WIRE
            else -> PaymentTypeCategory.UNKNOWN
        }
    }

    enum class PaymentTypeCategory {
        UNKNOWN,
        ACH,
        WIRE,
        TEMPLATES
    }

    private fun setDeliveryDate(date: Date) {
        // Uses the same pattern and locale that getDeliveryDate parses, so a picked date reads
        // back unchanged.
        val strDate = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date)
        getDateTextView().text = strDate
    }

    /**
     * JavaScript and zoom are enabled and the cookie-setting client is attached before anything
     * loads.
     */
    private fun setupWebView() {
        detailWebView?.settings?.builtInZoomControls = true
        detailWebView?.settings?.javaScriptEnabled = true
        detailWebView?.webViewClient = webViewClient

        if (baseUrl != null) {
            // A fresh ApprovalUrl is built here. If the target has no supported type, nothing is
            // loaded; otherwise the page loads with the SSO headers.
            val url: ApprovalUrl = createApprovalUrl() ?: return
            detailWebView?.loadUrl(url.buildAuthCodeUrl(), HeaderUtils.buildSsoHeaders())
        }
    }
}
