/*
 * Displays a mixed list of pending user, template and payment approvals under sticky headers, with
 * a fast-scroll section index. getView reads each row's integer type (0 payment, 1 template, 2
 * user). It reuses the recycled view only when that view's view_holder tag holds the matching
 * holder class; otherwise it inflates a fresh layout through the matching create method. It then
 * fills the view through the matching bind method. When a row is pressed, its bind method swaps
 * the info area for approve and decline buttons whose touch listeners call approve or decline,
 * which record an analytics event and flip the row's checked and selected flags. The constructor's
 * initialize call builds the section labels once from the rows, and getHeaderId and getHeaderView
 * group rows by duration and caption each group with a count taken from ApprovalRows.
 */
package app.approval

import analytics.AnalyticsTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.approval.ApprovalRowPayment
import com.banking.bankinglibrary.adapters.approval.ApprovalRowTemplate
import com.banking.bankinglibrary.adapters.approval.ApprovalRowUser
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Payment
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.Template
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.User
import com.banking.bankinglibrary.utils.Utils
import accounts.notifications.ApprovalRows
import approval.ApprovalRowData
import accounts.notifications.DateTimeUtils
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import theme.ThemeColors
import java.util.Locale

/**
 * Takes the row list once: the same list goes to ArrayAdapter, which supplies count, and is kept
 * in approvalRows, which getItem and the section methods read.
 */
class ApprovalListAdapter(context: Context, resource: Int, targets: List<ViewState>) : ArrayAdapter<ViewState>(context, resource, targets), StickyListHeadersAdapter, SectionIndexer {
    /**
     * These three are assigned only in initialize, which the init block runs during construction,
     * so the other methods see them already set.
     */
    private var context: Context? = null
    private var approvalRows: List<ViewState>? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * Distinct capitalized row labels in order of first appearance, filled once by initialize and
     * not changed afterwards; a label's index here is its section number for the SectionIndexer
     * methods.
     */
    private val sections = ArrayList<String>()

    /**
     * Runs after the property initializers above because it is declared after them, so the null
     * defaults cannot overwrite what initialize assigns and sections already exists when it is
     * filled.
     */
    init {
        initialize(context, targets)
    }


    /**
     * Always inflates a new user row layout and ignores the passed view, then stores a
     * UserViewHolder under the view_holder key so getView can recognize this view when it is
     * recycled. Returns null only if the inflater is missing.
     */
    private fun createUserRow(convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        // attachToRoot is false so the list, not the inflater, adds the row to parent.
        convertView = layoutInflater?.inflate(R.layout.user_approval_list_row, parent, false)
        if (convertView != null) {
            // set up view holder
            val viewHolder = UserViewHolder()
            viewHolder.userNameView = convertView.findViewById<TextView>(R.id.user_info_name)
            viewHolder.userAdminView = convertView.findViewById<TextView>(R.id.admin_info_type)
            viewHolder.userDeclineBtn = convertView.findViewById<TextView>(R.id.user_decline_txtview)
            viewHolder.userApprovalBtn = convertView.findViewById<TextView>(R.id.user_approve_txtview)
            viewHolder.userInfoLayout = convertView.findViewById<View>(R.id.user_info_layout)
            convertView.setTag(R.string.view_holder, viewHolder)
        }
        return convertView
    }

    /**
     * Fills a user row; each view is set in both branches because a recycled view keeps whatever
     * the previous row left in it.
     */
    private fun bindUserRow(userRow: ApprovalRowUser, userViewHolder: UserViewHolder) {
        val user: User = userRow.target as User
        val userNameView: TextView? = userViewHolder.userNameView
        val userAdminView: TextView? = userViewHolder.userAdminView
        if (userNameView != null) {
            userNameView.text = user.name
        }
        if (userAdminView != null) {
            userAdminView.text = user.admin
        }

        // determine if we are dealing with a particular row that is pressed and update the views accordingly
        val userDeclineBtn: TextView? = userViewHolder.userDeclineBtn
        val userApprovalBtn: TextView? = userViewHolder.userApprovalBtn
        val userInfoLayout: View? = userViewHolder.userInfoLayout
        // A pressed row shows approve and decline in place of the info block; an unpressed one
        // shows the info block again and drops the listeners so a recycled view cannot act on an
        // earlier row.
        if (userRow.isPressed) {
            // set up function buttons
            userDeclineBtn?.visibility = View.VISIBLE
            userApprovalBtn?.visibility = View.VISIBLE
            // Returning false leaves the touch unconsumed, so the button's normal press and click
            // handling still runs.
            userDeclineBtn?.setOnTouchListener { _, _ ->
                decline(userRow)
                false
            }
            userApprovalBtn?.setOnTouchListener { _, _ ->
                approve(userRow)
                false
            }
            userInfoLayout?.visibility = View.GONE
        } else {
            userDeclineBtn?.visibility = View.GONE
            userApprovalBtn?.visibility = View.GONE
            userDeclineBtn?.setOnTouchListener(null)
            userApprovalBtn?.setOnTouchListener(null)
            userInfoLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Same pattern as createUserRow for the template layout, storing a TemplateViewHolder under
     * the view_holder key.
     */
    private fun createTemplateRow(convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        convertView = layoutInflater?.inflate(R.layout.template_approval_list_row, parent, false)
        if (convertView != null) {
            // set up view holder
            val viewHolder = TemplateViewHolder()
            viewHolder.templateNameView = convertView.findViewById<TextView>(R.id.template_info_name)
            viewHolder.templateTypeView = convertView.findViewById<TextView>(R.id.template_info_type)
            viewHolder.accountView = convertView.findViewById<TextView>(R.id.template_info_account_no)
            viewHolder.numOfRecipientsView = convertView.findViewById<TextView>(R.id.template_info_head_count)
            viewHolder.templateDeclineBtn = convertView.findViewById<TextView>(R.id.template_decline_txtview)
            viewHolder.templateApprovalBtn = convertView.findViewById<TextView>(R.id.template_approve_txtview)
            viewHolder.templateInfoLayout = convertView.findViewById<View>(R.id.template_info_layout)
            convertView.setTag(R.string.view_holder, viewHolder)
        }
        return convertView
    }

    /**
     * Fills a template row with its name, its type, the account masked down to its last segment
     * and a recipient count label. Missing values clear their views, so recycled rows show nothing
     * stale.
     */
    private fun bindTemplateRow(templateRow: ApprovalRowTemplate, templateViewHolder: TemplateViewHolder) {
        val template: Template = templateRow.target as Template
        val templateNameView: TextView? = templateViewHolder.templateNameView
        val templateTypeView: TextView? = templateViewHolder.templateTypeView
        val accountView: TextView? = templateViewHolder.accountView
        val numOfRecipientsView: TextView? = templateViewHolder.numOfRecipientsView
        if (templateNameView != null) {
            templateNameView.text = template.name
        }
        if (templateTypeView != null) {
            templateTypeView.text = template.type
        }
        val account = template.account
        // For example an account of "****1234" is shown as "*1234".
        if (account != null && accountView != null) {
            accountView.text = maskAccount(account)
        } else {
            accountView?.text = ""
        }
        // The recipient label is built only when the template has a type; otherwise the view is
        // cleared.
        val type = template.type
        if (type != null && numOfRecipientsView != null) {
            numOfRecipientsView.text = buildRecipientLabel(
                    type, template.numOfRecipients)
        } else {
            numOfRecipientsView?.text = ""
        }
        // determine if we are dealing with a particular row that is pressed
        val templateDeclineBtn: TextView? = templateViewHolder.templateDeclineBtn
        val templateApprovalBtn: TextView? = templateViewHolder.templateApprovalBtn
        // Same pressed/unpressed toggle as in bindUserRow, hiding the template info block while
        // the buttons show.
        if (templateRow.isPressed) {
            // set up function buttons
            templateDeclineBtn?.visibility = View.VISIBLE
            templateApprovalBtn?.visibility = View.VISIBLE
            templateDeclineBtn?.setOnTouchListener { _, _ ->
                decline(templateRow)
                false
            }
            templateApprovalBtn?.setOnTouchListener { _, _ ->
                approve(templateRow)
                false
            }
            val templateInfoLayout: View? = templateViewHolder.templateInfoLayout
            templateInfoLayout?.visibility = View.GONE
        } else {
            templateDeclineBtn?.visibility = View.GONE
            templateApprovalBtn?.visibility = View.GONE
            templateDeclineBtn?.setOnTouchListener(null)
            templateApprovalBtn?.setOnTouchListener(null)
            val templateInfoLayout: View? = templateViewHolder.templateInfoLayout
            templateInfoLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Same pattern as createUserRow for the payment layout, which holds both a plain amount block
     * and an ACH credits/debits block; bindPaymentRow shows exactly one of the two.
     */
    private fun createPaymentRow(convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        convertView = layoutInflater?.inflate(R.layout.payment_approval_list_row, parent, false)
        if (convertView != null) {
            // set up view holder
            val viewHolder = PaymentViewHolder()
            viewHolder.paymentNameView = convertView.findViewById<TextView>(R.id.payment_info_name)
            viewHolder.paymentTypeView = convertView.findViewById<TextView>(R.id.payment_info_type)
            viewHolder.recurringIndicator = convertView.findViewById<ImageView>(R.id.recurring_ind)
            viewHolder.achFileCreditsView = convertView.findViewById<TextView>(R.id.ach_file_credits)
            viewHolder.achFileDebitsView = convertView.findViewById<TextView>(R.id.ach_file_debits)
            viewHolder.amountView = convertView
                    .findViewById<TextView>(R.id.payment_info_due_amount)
            viewHolder.paymentDateView = convertView
                    .findViewById<TextView>(R.id.payment_info_due_date)
            viewHolder.achDateView = convertView
                    .findViewById<TextView>(R.id.ach_info_due_date)
            viewHolder.paymentApprovalBtn = convertView.findViewById<TextView>(R.id.payment_approve_txtview)
            viewHolder.paymentDeclineBtn = convertView.findViewById<TextView>(R.id.payment_decline_txtview)
            viewHolder.paymentAmtLayout = convertView.findViewById<View>(R.id.payment_amt_layout)
            viewHolder.paymentAchLayout = convertView.findViewById<View>(R.id.payment_ach_layout)
            viewHolder.paymentInfoLayout = convertView.findViewById<View>(R.id.payment_info_layout)
            convertView.setTag(R.string.view_holder, viewHolder)
        }
        return convertView
    }

    /**
     * Fills a payment row in one of two layouts chosen by hasAchFileActivity: the ACH block with
     * credits, debits and its own date view, or the amount block with the amount and payment date.
     */
    private fun bindPaymentRow(paymentRow: ApprovalRowPayment, paymentViewHolder: PaymentViewHolder) {
        val payment: Payment = paymentRow.target as Payment
        val paymentNameView: TextView? = paymentViewHolder.paymentNameView
        val paymentTypeView: TextView? = paymentViewHolder.paymentTypeView
        if (paymentNameView != null) {
            paymentNameView.text = payment.name
        }
        if (paymentTypeView != null) {
            paymentTypeView.text = payment.type
        }

        // set recurring indicator if applicable
        val recurringInd: ImageView? = paymentViewHolder.recurringIndicator
        // INVISIBLE rather than GONE keeps the indicator's space, so the text beside it does not
        // shift between recurring and one-off payments.
        recurringInd?.visibility = if (payment.isRecurring) View.VISIBLE else View.INVISIBLE
        if (hasAchFileActivity(payment)) {
            val paymentAmtLayout: View? = paymentViewHolder.paymentAmtLayout
            paymentAmtLayout?.visibility = View.GONE
            val paymentAchLayout: View? = paymentViewHolder.paymentAchLayout
            paymentAchLayout?.visibility = View.VISIBLE
            val achFileCreditsView: TextView? = paymentViewHolder.achFileCreditsView
            // For example credits of 250.5 format as "$250.5", and padding turns that into
            // "$250.50".
            achFileCreditsView?.text = padAmount(formatAmount(payment.achFileCredits))
            val achFileDebitsView: TextView? = paymentViewHolder.achFileDebitsView
            achFileDebitsView?.text = padAmount(formatAmount(payment.achFileDebits))

            val date = payment.date
            // The date view is cleared when the date is null.
            if (date != null) {
                val achDateView: TextView? = paymentViewHolder.achDateView
                if (achDateView != null) {
                    val achDate = DateTimeUtils.convertIsoToUsDate(date)
                    achDateView.text = achDate
                }
            } else {
                paymentViewHolder.achDateView?.text = ""
            }
        } else {
            val paymentAmtLayout: View? = paymentViewHolder.paymentAmtLayout
            paymentAmtLayout?.visibility = View.VISIBLE
            val paymentAchLayout: View? = paymentViewHolder.paymentAchLayout
            paymentAchLayout?.visibility = View.GONE
            val amountView: TextView? = paymentViewHolder.amountView
            // A zero amount formats as "$0.0" and is shown as "$0.00".
            amountView?.text = padAmount(formatAmount(payment.amount))
            val date = payment.date
            if (date != null) {
                val paymentDateView: TextView? = paymentViewHolder.paymentDateView
                if (paymentDateView != null) {
                    val paymentDate = DateTimeUtils.convertIsoToUsDate(date)
                    paymentDateView.text = paymentDate
                }
            } else {
                paymentViewHolder.paymentDateView?.text = ""
            }
        }

        // determine if we are dealing with a particular row that is pressed
        val paymentDeclineBtn: TextView? = paymentViewHolder.paymentDeclineBtn
        val paymentApprovalBtn: TextView? = paymentViewHolder.paymentApprovalBtn
        // Same pressed/unpressed toggle as in bindUserRow, hiding the payment info block while the
        // buttons show.
        if (paymentRow.isPressed) {
            // set up function buttons
            paymentDeclineBtn?.visibility = View.VISIBLE
            paymentApprovalBtn?.visibility = View.VISIBLE
            paymentDeclineBtn?.setOnTouchListener { _, _ ->
                decline(paymentRow)
                false
            }
            paymentApprovalBtn?.setOnTouchListener { _, _ ->
                approve(paymentRow)
                false
            }
            val paymentInfoLayout: View? = paymentViewHolder.paymentInfoLayout
            paymentInfoLayout?.visibility = View.GONE
        } else {
            paymentDeclineBtn?.visibility = View.GONE
            paymentApprovalBtn?.visibility = View.GONE
            paymentDeclineBtn?.setOnTouchListener(null)
            paymentApprovalBtn?.setOnTouchListener(null)
            val paymentInfoLayout: View? = paymentViewHolder.paymentInfoLayout
            paymentInfoLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds "<count> <tag>", where the tag is the string resource paired with the type's
     * resource, matched ignoring case. For each non-wire type an "s" is appended when the count is
     * above 1: 3 with the payroll type gives "3 " + payroll tag + "s", while 1 or 0 gets no "s". A
     * type matching none of the resources yields only the count and a space.
     */
    private fun buildRecipientLabel(type: String, headCnt: Int): String {
        val recipientsStr = StringBuilder()
        recipientsStr.append(headCnt)
        recipientsStr.append(" ")
        if (Utils
                        .getStringResource(R.string.payroll_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.payroll_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.consumer_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.consumer_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.commercial_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.commercial_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.tax_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.tax_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.child_support_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.child_support_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.web_initiated_type).equals(type, ignoreCase = true)) {
            recipientsStr.append(Utils
                    .getStringResource(R.string.web_initiated_recipient_tag))
            if (headCnt > 1) {
                recipientsStr.append("s") // in case of multiple
            }
        } else if (Utils
                        .getStringResource(R.string.domestic_wire_type).equals(type, ignoreCase = true)
                || Utils
                        .getStringResource(R.string.international_wire_type).equals(type, ignoreCase = true)) {
            // Wire types pick a separate plural or singular resource instead of appending "s", and
            // both international and domestic wires use the domestic wire tags.
            if (headCnt > 1) {
                recipientsStr.append(Utils
                        .getStringResource(R.string.domestic_wire_recipients_tag))
            } else {
                recipientsStr.append(Utils
                        .getStringResource(R.string.domestic_wire_recipient_tag))
            }
        }
        return recipientsStr.toString()
    }

    /**
     * This uses Double.toString and puts the dollar sign after any minus sign. For example, -12.5
     * gives "-$12.5", and padAmount then makes it "-$12.50". Values of 10^7 or more come out in E
     * notation, so 1.0E7 gives "$1.0E7", which padAmount leaves unchanged.
     */
    private fun formatAmount(amount: Double): String {
        // The sign is read from the string, not the number, so -0.0, which prints as "-0.0", also
        // comes out as "-$0.0".
        val amtStr = amount.toString()
        val numFormatted = StringBuilder()
        if (amtStr.startsWith("-")) {
            numFormatted.append("-$")
            numFormatted.append(amtStr.substring(1)) // remove negative sign
        } else {
            numFormatted.append("$")
            numFormatted.append(amtStr)
        }
        return numFormatted.toString()
    }

    // pads a single decimal digit to two, e.g. "$5.0" -> "$5.00"
    private fun padAmount(amountStr: String): String {
        var amountStr = amountStr
        // Only the second-to-last character is checked: "$12.5" has '.' there and becomes
        // "$12.50", while "$12.25" and "$1.0E7" come back unchanged.
        if (amountStr[amountStr.length - 2] == '.') {
            amountStr = StringBuilder(amountStr).append("0").toString()
        }
        return amountStr
    }

    /**
     * Keeps the text after the last '*' and prefixes a single '*'. "****1234" splits into four
     * empty strings and "1234", giving "*1234"; an account with no '*', such as "1234", also gives
     * "*1234".
     */
    private fun maskAccount(accountNum: String?): String {
        val mask = "[*]"
        val parts = accountNum!!.split(mask.toRegex()).toTypedArray()
        return "*" + parts[parts.size - 1]
    }

    /**
     * Decides whether bindPaymentRow shows the ACH block or the plain amount block.
     */
    private fun hasAchFileActivity(payment: Payment): Boolean {
        // This is an exact comparison with 0.0, so any nonzero credit or debit, even a tiny one,
        // switches the row to the ACH layout.
        return payment.achFileCredits != 0.0 || payment.achFileDebits != 0.0
    }

    /**
     * Perform approve action on the selected row.
     *
     * @param selectedRow the row selected.
     */
    private fun approve(selectedRow: ViewState?) {
        // tracking
        AnalyticsTracker.trackEvent(IfsAppEvent.PENDING_APPROVALS_APPROVE)
        // Approve leaves the row checked and unselected, and decline does the reverse, so the
        // checked/selected pair records the choice on any ViewState. Rows that are ApprovalRowData
        // also get explicit approved and declined flags. The analytics event is tracked even when
        // the row is null.
        if (selectedRow != null) {
            selectedRow.isChecked = true
            selectedRow.isSelected = false
            (selectedRow as? ApprovalRowData)?.apply { isApproved = true; isDeclined = false }
        }
    }

    /**
     * Perform decline action on the selected row.
     *
     * @param selectedRow the row selected.
     */
    private fun decline(selectedRow: ViewState?) {
        // tracking
        AnalyticsTracker.trackEvent(IfsAppEvent.PENDING_APPROVALS_DECLINE)
        // Mirror of approve: unchecked and selected marks a decline.
        if (selectedRow != null) {
            selectedRow.isChecked = false
            selectedRow.isSelected = true
            (selectedRow as? ApprovalRowData)?.apply { isApproved = false; isDeclined = true }
        }
    }

    /**
     * Holds the user row's views, found once at inflation, so bindUserRow does not search the
     * layout again when the view is reused.
     */
    class UserViewHolder : BaseViewHolder() {
        var userNameView: TextView? = null
        var userAdminView: TextView? = null
        var userDeclineBtn: TextView? = null
        var userApprovalBtn: TextView? = null
        var userInfoLayout: View? = null
    }

    /**
     * Template counterpart of UserViewHolder, found once by createTemplateRow and read by
     * bindTemplateRow.
     */
    class TemplateViewHolder : BaseViewHolder() {
        var templateNameView: TextView? = null
        var templateTypeView: TextView? = null
        var accountView: TextView? = null
        var numOfRecipientsView: TextView? = null
        var templateDeclineBtn: TextView? = null
        var templateApprovalBtn: TextView? = null
        var templateInfoLayout: View? = null
    }

    /**
     * Payment counterpart of UserViewHolder, holding the views of both the amount block and the
     * ACH block.
     */
    class PaymentViewHolder : BaseViewHolder() {
        var paymentNameView: TextView? = null
        var paymentTypeView: TextView? = null
        var achFileCreditsView: TextView? = null
        var achFileDebitsView: TextView? = null
        var amountView: TextView? = null
        var paymentDateView: TextView? = null
        var achDateView: TextView? = null
        var recurringIndicator: ImageView? = null
        var paymentAmtLayout: View? = null
        var paymentAchLayout: View? = null
        var paymentDeclineBtn: TextView? = null
        var paymentApprovalBtn: TextView? = null
        var paymentInfoLayout: View? = null
    }

    /**
     * Common supertype of the three holders; it declares no members.
     */
    abstract class BaseViewHolder

    /**
     * Returns a new array copied from the section labels on each call.
     */
    override fun getSections(): Array<Any> {
        return sections.toTypedArray<Any>()
    }

    /**
     * Clamps the position into 0..count-1, then looks up the row's label capitalized the same way
     * initialize stored it, so a label "pAYROLL" matches section "Payroll". A row with a null
     * label gives -1.
     */
    override fun getSectionForPosition(position: Int): Int {
        var position = position
        if (position >= count) {
            position = count - 1
        } else if (position < 0) {
            position = 0
        }
        val currentOffer = getItem(position)
        val label = currentOffer.label
        return if (label != null) sections.indexOf(capitalize(label)) else -1
    }

    /**
     * Clamps the section index into the section range and returns the first row whose label equals
     * that section ignoring case; when no row matches, position 0 is returned.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        var sectionIndex = sectionIndex
        var listItemPosition = 0
        if (sectionIndex >= sections.size) {
            sectionIndex = sections.size - 1
        } else if (sectionIndex < 0) {
            sectionIndex = 0
        }
        if (approvalRows != null) {
            for (i in approvalRows!!.indices) {
                val item = approvalRows!![i]
                val label = item.label
                if (sections[sectionIndex].equals(label, ignoreCase = true)) {
                    listItemPosition = i
                    break
                }
            }
        }
        return listItemPosition
    }

    /**
     * Reads from approvalRows rather than from ArrayAdapter's storage; ArrayAdapter was given the
     * same list by the constructor.
     */
    override fun getItem(position: Int): ViewState {
        return approvalRows!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val approvalRow = getItem(position)
        // The row's integer type selects the layout: 2 user, 1 template, 0 payment. A recycled
        // view is reused only if its keyed tag holds the matching holder class, so a view built
        // for one kind of row is not bound as another.
        when (approvalRow.type) {
            // user approval
            2 -> {
                // if convertView is null then inflate the appropriate layout for this row
                if (convertView == null || convertView.getTag(R.string.view_holder) !is UserViewHolder) {
                    // inflate user approval row view
                    convertView = createUserRow(convertView, parent)
                }

                // get view holder for row
                val userViewHolder = convertView?.getTag(R.string.view_holder) as UserViewHolder?
                if (userViewHolder != null) {
                    // The cast relies on rows of type 2 being ApprovalRowUser, just as types 1 and
                    // 0 rely on ApprovalRowTemplate and ApprovalRowPayment.
                    bindUserRow(approvalRow as ApprovalRowUser, userViewHolder)
                }
            }
            // template approval
            1 -> {
                // if convertView is null then inflate the appropriate layout for this row
                if (convertView == null || convertView.getTag(R.string.view_holder) !is TemplateViewHolder) {
                    // inflate template approval row view
                    convertView = createTemplateRow(convertView, parent)
                }

                // get view holder for row
                val templateViewHolder = convertView?.getTag(R.string.view_holder) as TemplateViewHolder?
                if (templateViewHolder != null) {
                    bindTemplateRow(approvalRow as ApprovalRowTemplate, templateViewHolder)
                }
            }
            // payment approval
            0 -> {
                // if convertView is null then inflate the appropriate layout for this row
                if (convertView == null || convertView.getTag(R.string.view_holder) !is PaymentViewHolder) {
                    // inflate payment approval row view
                    convertView = createPaymentRow(convertView, parent)
                }

                // get view holder for row
                val paymentViewHolder = convertView?.getTag(R.string.view_holder) as PaymentViewHolder?
                if (paymentViewHolder != null) {
                    bindPaymentRow(approvalRow as ApprovalRowPayment, paymentViewHolder)
                }
            }
        }
        // tag the row view with its item
        convertView!!.tag = approvalRow
        return convertView
    }

    /**
     * Adjacent rows with equal duration values share one sticky header, since the header list
     * groups consecutive rows by this id.
     */
    override fun getHeaderId(position: Int): Long {
        return getItem(position).duration
    }

    /**
     * Inflates a new header on each call without a parent and ignores convertView. The caption
     * depends on the row's type and takes that type's count from the ApprovalRows singleton; any
     * other type leaves the text null.
     */
    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val headerObj = layoutInflater!!.inflate(R.layout.approval_list_header, null)
        val approvalRow = getItem(position)
        val headerTextView = headerObj.findViewById<TextView>(R.id.appoval_info_header)
        var headerTxt: String? = null
        when (approvalRow.type) {
            // payment approval
            0 -> {
                headerTxt = Utils.getFormattedString(R.string.payment_approval,
                        ApprovalRows.instance!!.paymentCount)
            }
            // template approval
            1 -> {
                headerTxt = Utils.getFormattedString(R.string.template_approval,
                        ApprovalRows.instance!!.templateCount)
            }
            // user approval
            2 -> {
                headerTxt = Utils.getFormattedString(R.string.user_approval,
                        ApprovalRows.instance!!.userCount)
            }
        }
        headerTextView.text = headerTxt
        headerTextView.setBackgroundColor(ThemeColors.headerBackgroundColor())
        return headerObj
    }

    /**
     * Stores the inputs, gets the inflater from the context and collects each non-null label once
     * in capitalized form, so labels that differ only in case, such as "payroll" and "PAYROLL",
     * become the single section "Payroll".
     */
    private fun initialize(context: Context, targets: List<ViewState>) {
        this.context = context
        approvalRows = targets
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (approvalRows != null) {
            var label: String?
            var currentLabel: String
            for (row in approvalRows!!) {
                label = row.label
                if (label != null) {
                    currentLabel = capitalize(label)
                    if (!sections.contains(currentLabel)) {
                        sections.add(currentLabel)
                    }
                }
            }
        }
    }

    /**
     * Uppercases the first character and lowercases the rest with the root locale, so the result
     * does not depend on the device language: "pENDING" becomes "Pending".
     */
    private fun capitalize(input: String): String {
        return ("" + input[0]).uppercase(Locale.ROOT) + input.substring(1).lowercase(Locale.ROOT)
    }


}
