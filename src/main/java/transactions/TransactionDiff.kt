/*
 * Supplies one shared DiffUtil callback that lets a list adapter work out which crypto transaction
 * rows were added, removed, moved or changed between two lists, matching rows by id first and then
 * comparing whole items.
 */
package transactions

import androidx.recyclerview.widget.DiffUtil
import com.banking.obsarix.network.models.response.CryptoTransactionSummaryModel

/**
 * [DiffUtil.ItemCallback] for [CryptoTransactionSummaryModel].
 */
object TransactionDiff {
    @JvmStatic
    val callback: DiffUtil.ItemCallback<CryptoTransactionSummaryModel> =
        object : DiffUtil.ItemCallback<CryptoTransactionSummaryModel>() {
            // Called only for pairs already matched by areItemsTheSame; relies on the model's
            // equals, so any field difference triggers a rebind of that row.
            override fun areContentsTheSame(
                oldItem: CryptoTransactionSummaryModel,
                newItem: CryptoTransactionSummaryModel,
            ): Boolean {
                return oldItem == newItem
            }

            // Two items with the same id count as one row even if their other fields changed.
            override fun areItemsTheSame(
                oldItem: CryptoTransactionSummaryModel,
                newItem: CryptoTransactionSummaryModel,
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
}
