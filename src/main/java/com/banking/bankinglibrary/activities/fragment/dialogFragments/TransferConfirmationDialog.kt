/*
 * Builds the alert shown to confirm a transfer. It shows the from and to accounts, the formatted
 * amount, the loan payment option when it is not the regular one, an optional fee line and an
 * optional confirmation message, then adds Yes and No buttons. Builder fills the fields of one
 * instance, and onCreateDialog reads them when the fragment is shown. The fee and message rows are
 * handed to two helpers, and each hides its views when it has nothing to show.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import accounts.notifications.PlatformUtils
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * All fields are lateinit and are set only through Builder. onCreateDialog reads every one of
 * them, so each withX call must happen before the dialog is shown, or an
 * UninitializedPropertyAccessException is thrown. A dialog the system rebuilt without them
 * (no positive listener) closes instead.
 */
class TransferConfirmationDialog : DialogFragment() {

  private lateinit var fromAccount: Account
  private lateinit var toAccount: Account
  private lateinit var transferAmount: String
  private lateinit var transferFee: String
  /**
   * onCreateDialog compares this by identity with REGULAR, and any other option makes the payment
   * type row visible.
   */
  private lateinit var selectedPaymentOption: TransferUtils.LoanOverpaymentDisplayOption
  private lateinit var positiveButtonListener: DialogInterface.OnClickListener
  private lateinit var negativeButtonListener: DialogInterface.OnClickListener


  /**
   * A null or empty message hides both the text and its scroll container. Otherwise the text is
   * shown, and the scroll container is shown in portrait and hidden in landscape.
   */
  private fun showConfirmationMessage(messageBody: TextView?, scroll: View?) {
    val message = TransferUtils.getConfirmationMessage()
    if (TextUtils.isEmpty(message)) {
      messageBody?.visibility = View.GONE
      scroll?.visibility = View.GONE
      return
    }
    messageBody?.text = message
    messageBody?.visibility = View.VISIBLE
    scroll?.visibility = if (Utils.isLandscape()) View.GONE else View.VISIBLE
  }

  /**
   * An empty fee string hides the fee view. A non-empty fee is placed into an HTML string
   * resource, parsed with legacy mode, and given a tinted alert icon at its start.
   */
  private fun showTransferFee(feeView: TextView?) {
    if (TextUtils.isEmpty(transferFee)) {
      feeView?.visibility = View.GONE
    } else {
      feeView?.visibility = View.VISIBLE
      feeView?.text = Html.fromHtml(Utils.getFormattedString(R.string.dialog_transfer_fee_text, transferFee), Html.FROM_HTML_MODE_LEGACY)
      val drawable = ResourcesCompat.getDrawable(
        resources,
        R.drawable.icon_alert_transfer_fee, null)
      drawable?.let {
        // SRC_ATOP keeps the icon's shape and replaces its colours with the transfer alert colour.
        it.setColorFilter(ContextCompat.getColor(requireContext(), R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP)
        feeView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // A dialog the system rebuilt after a rotation or process death has no transfer or listeners,
    // so it closes without showing.
    if (!::positiveButtonListener.isInitialized) {
      showsDialog = false
      dismiss()
      // The plain Dialog from super is returned only to meet the non-null return type after the
      // fragment has dismissed itself.
      return super.onCreateDialog(savedInstanceState)
    }
    val dialogicon = PlatformUtils.getDialogIconResId()
    val dialogBuilder = AlertDialog.Builder(requireContext())

    val confirmationLayout = View.inflate(requireContext(),R.layout.transfer_dialog, null)

    // Setting the From Data
    val fromType = confirmationLayout.findViewById<TextView>(R.id.Txt_DialogFrom)
    fromType.text = TransferUtils.getAccountDisplayName(fromAccount)

    val fromAcctNumber = confirmationLayout.findViewById<TextView>(R.id.txt_fromAccNumber)
    fromAcctNumber.text = fromAccount.getDisplayAccNumber()

    // Setting the To Data
    val toAcctNumber = confirmationLayout.findViewById<TextView>(R.id.txt_toAccNumber)
    toAcctNumber.visibility = View.VISIBLE
    toAcctNumber.text = toAccount.getDisplayAccNumber()

    val toTypeText = confirmationLayout.findViewById<TextView>(R.id.Txt_DialogTo)
    toTypeText.text = TransferUtils.getAccountDisplayName(toAccount)

    // Setting the Amount Data
    val amountText = confirmationLayout.findViewById<TextView>(R.id.Txt_DialogAmount)
    // transferAmount arrives as an unformatted string, and Utils.formatCurrency produces the
    // displayed currency text.
    amountText.text = Utils.formatCurrency(transferAmount)

    //Setting payment option

    if (selectedPaymentOption !== TransferUtils.LoanOverpaymentDisplayOption.REGULAR) {
      // This is reached only when the option is not the REGULAR constant. For REGULAR, the type
      // row keeps whatever visibility the layout gives it.
      val typeText = confirmationLayout.findViewById<TextView>(R.id.transfer_type_value)
      typeText.text = selectedPaymentOption.toString()
      val row = confirmationLayout.findViewById<View>(R.id.transfer_confirmation_type_row)
      row.visibility = View.VISIBLE
    }

    // Add confirmation with transfer fee text
    val transferFeeText = confirmationLayout.findViewById<TextView>(R.id.transfer_fee_text)
    showTransferFee(transferFeeText)

    //confirmation message
    val transferMessageBody = confirmationLayout.findViewById<TextView>(R.id.confirmation_message_text)
    val transferMessageScroll = confirmationLayout.findViewById<View>(R.id.confirmation_message_scroll)
    showConfirmationMessage(transferMessageBody, transferMessageScroll)

    dialogBuilder.setView(confirmationLayout)

    dialogBuilder.setCancelable(false)

    val positiveButtonTitle = Utils.getStringResource(R.string.AlertButton_Yes)
    // The stored listeners are handed to the AlertDialog unchanged, and the alert closes itself
    // after either button's listener runs.
    dialogBuilder.setPositiveButton(positiveButtonTitle, positiveButtonListener)

    val negativeButtonTitle = Utils.getStringResource(R.string.AlertButton_No)
    dialogBuilder.setNegativeButton(negativeButtonTitle, negativeButtonListener)

    dialogBuilder.setTitle(Utils.getStringResource(R.string.AlertTitle_EverythingCorrect))
    dialogBuilder.setIcon(Utils.resolveDrawableForTablet(dialogicon))
    return dialogBuilder.create()
  }

  /**
   * Each with call writes straight into the single dialog that the Builder creates. build returns
   * that same instance every time, so a with call made after build still changes the dialog
   * already returned.
   */
  class Builder {
    private val dialog = TransferConfirmationDialog()

    fun withFromAccount(account: Account): Builder {
      dialog.fromAccount = account
      return this
    }

    fun withToAccount(account: Account): Builder {
      dialog.toAccount = account
      return this
    }

    fun withPaymentOption(option: TransferUtils.LoanOverpaymentDisplayOption): Builder {
      dialog.selectedPaymentOption = option
      return this
    }

    fun withTransferAmount(amount: String): Builder {
      dialog.transferAmount = amount
      return this
    }

    /**
     * An empty string is accepted here and makes showTransferFee hide the fee view.
     */
    fun withTransferFee(fee: String): Builder{
      dialog.transferFee = fee
      return this
    }

    fun withPositiveButtonListener(listener: DialogInterface.OnClickListener): Builder {
      dialog.positiveButtonListener = listener
      return this
    }

    fun withNegativeButtonListener(listener: DialogInterface.OnClickListener): Builder {
      dialog.negativeButtonListener = listener
      return this
    }

    fun build(): TransferConfirmationDialog {
      return dialog
    }
  }
}
