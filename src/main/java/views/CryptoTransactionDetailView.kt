/*
 * Fills the receipt screen of one crypto trade from a layout binding inflated at construction.
 * initViews labels the Done and Back buttons and wires them to the navigator, so it has to run
 * before either button responds. The receipt and the error text share one slot: showError hides
 * the receipt and shows the message, and bindTransaction does the reverse before filling the
 * fields, so a later bind replaces an earlier error. setLoading only toggles the progress overlay
 * and leaves both untouched.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.util.FormatUtils.formatBtc
import app.util.FormatUtils.formatCurrency
import com.banking.bankinglibrary.utils.Utils
import com.banking.databinding.CryptoTransactionDetailBinding
import com.banking.databinding.ToolbarLayoutBinding
import com.banking.nydig.R
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import com.banking.nydig.flow.transactiondetail.controller.TransactionDetailNavigator
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import theme.ButtonStyle
import java.time.format.DateTimeFormatter

/**
 * The receipt of one crypto trade. Done closes the flow, back returns to where the receipt was
 * opened from.
 */
class CryptoTransactionDetailView(
    private val context: Context,
    private val navigator: TransactionDetailNavigator,
    layoutInflater: LayoutInflater
) {
    private val binding = CryptoTransactionDetailBinding.inflate(layoutInflater)

    fun getContentView(): View = binding.root

    fun getToolbar(): ToolbarLayoutBinding = binding.toolbarLayout

    fun initViews() {
        binding.doneButton.apply {
            text = context.getString(R.string.crypto_done)
            setStyler(ButtonStyle.PRIMARY)
            setOnClickListener { navigator.onClose() }
        }
        binding.backButton.apply {
            text = context.getString(R.string.crypto_back)
            setStyler(ButtonStyle.SECONDARY)
            setOnClickListener { navigator.onBack() }
        }
    }

    fun setLoading(loading: Boolean) {
        binding.progressLayout.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showError(message: String) {
        binding.receipt.visibility = View.GONE
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    fun bindTransaction(item: TransactionDetailItem, transactionIsVoid: Boolean) {
        binding.errorText.visibility = View.GONE
        binding.receipt.visibility = View.VISIBLE
        // Only a SELL side shows the sold text; any other side value shows the bought text.
        binding.sideText.setText(
            if (item.transactionSide == CryptoTransactionSide.SELL) R.string.transaction_sold else R.string.transaction_bought
        )
        // Hidden unless the trade is void, so rebinding a trade that is not void clears the label
        // again.
        binding.statusText.visibility = if (transactionIsVoid) View.VISIBLE else View.GONE
        // A missing date leaves the field empty rather than showing a placeholder.
        binding.dateText.text = item.transactionDate?.let { dateFormatter.format(it) }.orEmpty()
        binding.transactionIdText.text = context.getString(R.string.crypto_transaction_id, item.transactionReceiptId)
        binding.quantityText.text = item.transactionQuantity.formatBtc()
        // The amounts are turned into strings first because formatCurrency is called on text; the
        // subtotal, fee and total below follow the same path.
        binding.exchangeRateText.text = context.getString(R.string.crypto_quote_price, item.exchangeRate.toString().formatCurrency())
        binding.amountText.text = context.getString(R.string.crypto_subtotal, item.transactionAmount.toString().formatCurrency())
        // The fee line takes two values: the raw percentage as text and the formatted fee amount.
        binding.feeText.text = context.getString(
            R.string.crypto_fee_percentage, item.transactionFeePercentage.toString(), item.transactionFeeAmount.toString().formatCurrency()
        )
        binding.totalText.text = context.getString(R.string.crypto_total, item.totalAmount.toString().formatCurrency())
        // Empty parts are dropped before joining, so no blank lines appear: a name and a phone
        // with no address give exactly two lines.
        binding.accountHolderText.text = listOf(
            item.accountHolderName,
            item.accountHolderAddress?.asMultilineString().orEmpty(),
            item.accountHolderPhoneNumber
        ).filter { it.isNotEmpty() }.joinToString(System.lineSeparator())
        binding.checkingAccountText.text = context.getString(R.string.crypto_quote_account, item.checkingAccountNumber)
    }

    companion object {
        /**
         * One formatter shared by every instance, in the app's supported locale: abbreviated
         * month, two-digit day, year, 12-hour time with AM/PM, then a literal ET. The pattern
         * converts no time zone, so the time is printed as the value holds it.
         */
        private val dateFormatter = DateTimeFormatter.ofPattern("MMM dd, yyyy h:mm a 'ET'", Utils.getSupportedLocale())
    }
}
