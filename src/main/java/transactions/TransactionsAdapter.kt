/*
 * Shows crypto transaction summaries in a RecyclerView, using TransactionDiff to compute list
 * changes and TransactionViewHolder to draw each row. An optional factory creates a click listener
 * for each item when a row is bound.
 */
package transactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.banking.obsarix.network.models.response.CryptoTransactionSummaryModel
import com.banking.databinding.CryptoTransactionItemBinding

/**
 * Adapter for a list of crypto transactions.
 */
class TransactionsAdapter(@JvmField val clickListenerBuilder: ClickListenerFactory?) :
    ListAdapter<CryptoTransactionSummaryModel, TransactionViewHolder>(
        TransactionDiff.callback
    ) {
    /**
     * The listener is set again on every bind because a recycled row would otherwise still point
     * at the item it showed before.
     */
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val item: CryptoTransactionSummaryModel = currentList[position]
        holder.bind(item)
        clickListenerBuilder?.let {
            holder.binding.root
                .setOnClickListener(it.createClickListener(item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding: CryptoTransactionItemBinding = CryptoTransactionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return TransactionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Constructs a [View.OnClickListener] for a single item of the adapter.
     */
    fun interface ClickListenerFactory {
        /**
         * Called once per bind, so it should be cheap.
         */
        fun createClickListener(item: CryptoTransactionSummaryModel): View.OnClickListener
    }
}
