package accounts.notifications

import android.app.ActivityThread
import approval.ApprovalRowData
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.approval.ApprovalRowPayment
import com.banking.bankinglibrary.adapters.approval.ApprovalRowTemplate
import com.banking.bankinglibrary.adapters.approval.ApprovalRowUser
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer

/**
 * Builds the approvals list: one row per payment, template and user waiting for approval (row
 * types 0, 1 and 2), counting each kind for the list's section headers, and keeps the row the
 * user is acting on.
 */
object ApprovalRows {

    @JvmStatic
    val instance: ApprovalRows
        get() = this

    var paymentCount = 0
    var templateCount = 0
    var userCount = 0

    /** The row the user is approving or declining, while the screens pass it on. */
    private var currentTarget: ApprovalRowData? = null

    /** "Payment", "Template" or "User" for row types 0, 1, 2; null for any other type. */
    @JvmStatic
    fun getTypeLabel(type: Int): String? = when (type) {
        0 -> label(R.string.approval_type_payment)
        1 -> label(R.string.approval_type_template)
        2 -> label(R.string.approval_type_user)
        else -> null
    }

    private fun label(resId: Int): String = ActivityThread.currentApplication().getString(resId)

    @JvmStatic
    fun addPaymentRows(rows: ArrayList<ApprovalRowData>, payments: List<BusinessPaymentApprovalsDataContainer.Payment>) {
        payments.forEach { rows.add(ApprovalRowPayment(it)) }
        paymentCount = payments.size
    }

    @JvmStatic
    fun addTemplateRows(rows: ArrayList<ApprovalRowData>, templates: List<BusinessPaymentApprovalsDataContainer.Template>) {
        templates.forEach { rows.add(ApprovalRowTemplate(it)) }
        templateCount = templates.size
    }

    @JvmStatic
    fun addUserRows(rows: ArrayList<ApprovalRowData>, users: List<BusinessPaymentApprovalsDataContainer.User>) {
        users.forEach { rows.add(ApprovalRowUser(it)) }
        userCount = users.size
    }

    @JvmStatic
    fun setCurrentTarget(row: ApprovalRowData?) {
        currentTarget = row
    }

    @JvmStatic
    fun getCurrentTarget(): ApprovalRowData? = currentTarget
}
