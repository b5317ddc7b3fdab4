/*
 * Fills one crypto transaction row from a summary model, formatting amount, quantity and an
 * Eastern-time date, choosing bought or sold text, and showing a void or pending badge. bind sets
 * the text first and then calls applyStyle, which colours every text view and sets the badge's
 * typeface from the same void flag. One date formatter in the companion object is shared by all
 * holders.
 */
package transactions

import android.graphics.Typeface
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import app.util.FormatUtils.formatBtc
import app.util.FormatUtils.formatCurrency
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import com.banking.obsarix.network.models.response.CryptoTransactionSummaryModel
import androidx.core.content.ContextCompat
import com.banking.databinding.CryptoTransactionItemBinding
import java.time.format.DateTimeFormatter

/**
 * View holder for a single item of [TransactionsAdapter].
 */
class TransactionViewHolder(val binding: CryptoTransactionItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Holders are recycled, so every branch below sets or clears each view to avoid leaking a
     * previous row's values.
     */
    fun bind(item: CryptoTransactionSummaryModel?) {
        // A null item hides the row and returns early, leaving the old text in place but not
        // visible.
        if (item == null) {
            binding.root.visibility = View.GONE
            return
        }

        binding.root.visibility = View.VISIBLE

        binding.amountText.text = item.amount.toString().formatCurrency()
        // The created time is requested in the America/New_York zone so that the literal ET suffix
        // in the pattern matches the shown clock time.
        binding.dateText.text = dateFormatter.format(
            item.getCreatedDate("America/New_York")
        )
        binding.quantityText.text = item.quantity.formatBtc()
        // Any side other than BUY or SELL clears the text rather than keeping a recycled value.
        when (item.getParsedSide()) {
            CryptoTransactionSide.BUY -> binding.sideText.setText(R.string.transaction_bought)
            CryptoTransactionSide.SELL -> binding.sideText.setText(R.string.transaction_sold)
            else -> binding.sideText.text = null
        }

        // Void is checked before pending, so an item flagged as both shows only the void badge.
        if (item.isVoid) {
            binding.statusText.setText(R.string.transaction_void)
            binding.statusText.visibility = View.VISIBLE
        } else if (item.isPending) {
            binding.statusText.setText(R.string.transaction_pending)
            binding.statusText.visibility = View.VISIBLE
        } else {
            binding.statusText.text = null
            binding.statusText.visibility = View.GONE
        }
        applyStyle(binding, item.isVoid)
    }

    @ColorInt
    fun resolveColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(binding.root.context, resId)
    }

    /**
     * Void rows use one void colour for both header and body text; other rows use separate header
     * and body colours.
     */
    fun applyStyle(binding: CryptoTransactionItemBinding, isVoid: Boolean) {
        @ColorInt val headerColor =
            if (isVoid) resolveColor(R.color.crypto_transaction_void)
            else resolveColor(R.color.crypto_transaction_header_normal)
        @ColorInt val bodyColor =
            if (isVoid) resolveColor(R.color.crypto_transaction_void)
            else resolveColor(R.color.crypto_transaction_body_normal)
        binding.sideText.setTextColor(headerColor)
        binding.amountText.setTextColor(headerColor)
        binding.dateText.setTextColor(bodyColor)
        binding.quantityText.setTextColor(bodyColor)
        binding.statusText.setTextColor(bodyColor)
        val style = if (isVoid) Typeface.BOLD_ITALIC else Typeface.ITALIC
        // Keeps the badge's current typeface family and only changes its style, bold italic for
        // void and plain italic otherwise.
        binding.statusText.setTypeface(binding.statusText.getTypeface(), style)
    }

    companion object {
        /**
         * Built once per process with the locale from Utils.getSupportedLocale; DateTimeFormatter
         * is immutable, so sharing it across holders is fine.
         */
        private val dateFormatter = DateTimeFormatter.ofPattern(
            "MMM dd, yyyy h:mm a 'ET'",
            Utils.getSupportedLocale()
        )
    }
}
