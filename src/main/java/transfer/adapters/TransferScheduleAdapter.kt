/*
 * Lists scheduled transfers with ListAdapter, using each TransferItem's type as its view type. The
 * ACTIVE and EXPIRED ordinals bind a transfer row, and any other value binds the expired
 * sub-header. Before each submitList the list is changed in place so that, when the history
 * section is configured, one header sits just before the first expired transfer. Row taps, long
 * presses and swipe directions go to TransferItemListener with the item, while header rows ignore
 * swipes and no row can be dragged to a new place.
 */
package transfer.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import accounts.notifications.AccessibilityUtils
import accounts.notifications.AccountHelper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import callbacks.ItemTouchHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.FAQTouchListener
import com.banking.bankinglibrary.model.datacontainer.ScheduleTransferHeader
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils
import com.banking.bankinglibrary.utils.TransferUtils.ScheduleTransferType
import com.banking.bankinglibrary.utils.Utils
import theme.ThemeColors
import model.TransferItem
import com.banking.databinding.ScheduledTransferHeaderBinding
import com.banking.databinding.ScheduledTransferRowBinding

class TransferScheduleAdapter(
    val context: Context,
    listener: TransferItemListener
) : ListAdapter<TransferItem, RecyclerView.ViewHolder>(ItemCallback), FAQTouchListener.SwipeCallback, ItemTouchHandler {
    private val listener: TransferItemListener
    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    init {
        this.listener = listener
    }

    /**
     * The holder's class, which onCreateViewHolder chose from the item's type, decides whether a
     * transfer row or the header is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val ti = getItem(position)
            holder.bindItem(ti, listener, getItemViewType(position), context)
        } else if (holder is HeaderViewHolder) {
            holder.bindHeader()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than ACTIVE or EXPIRED, HEADER included, gets the header layout.
        return if (ScheduleTransferType.ACTIVE.ordinal == viewType || ScheduleTransferType.EXPIRED.ordinal == viewType) {
            val binding =
                ScheduledTransferRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemViewHolder(binding)
        } else {
            val binding =
                ScheduledTransferHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderViewHolder(binding)
        }
    }

    /**
     * The caller's list is modified before ListAdapter receives it, so the diff already sees the
     * header in its new place.
     */
    override fun submitList(list: MutableList<TransferItem>?) {
        insertExpiredHeader(list)
        super.submitList(list)
    }

    /**
     * Places the expired sub header in front of the first expired transfer.
     */
    fun insertExpiredHeader(list: MutableList<TransferItem>?) {
        if (!AccountHelper.isHistorySectionConfigured()) return

        val header = ScheduleTransferHeader()
        // remove drops the first element equal to a fresh header before one is added again. This
        // keeps a single header across repeated submits only as far as earlier headers compare
        // equal to a new one.
        list?.remove(header)

        // For types [ACTIVE, ACTIVE, EXPIRED, EXPIRED] this finds index 2, and the header goes
        // there, giving [ACTIVE, ACTIVE, HEADER, EXPIRED, EXPIRED]. A list with no expired
        // transfer, or a null list, gives -1 and no header.
        val expiredIndex = list?.indexOfFirst { transferItem ->
            transferItem.type == ScheduleTransferType.EXPIRED.ordinal
        } ?: -1

        if (expiredIndex != -1) {
            list?.add(expiredIndex, header)
        }
    }

    /**
     * Reports whether the row at this adapter position is the sub-header, judged only by the
     * item's type.
     */
    override fun isHeaderPosition(itemPosition: Int): Boolean {
        val type: Int = getItem(itemPosition).type

        return type == ScheduleTransferType.HEADER.ordinal
    }

    /**
     * The position comes from absoluteAdapterPosition at the moment of the swipe. A START swipe
     * and an END swipe go to different callbacks, and any other direction does nothing.
     */
    override fun onSwipeAction(vh: RecyclerView.ViewHolder?, direction: Int) {
        vh?.let {
            if (it.itemViewType == ScheduleTransferType.HEADER.ordinal) {
                return
            }
            val position = vh.absoluteAdapterPosition
            val ti = getItem(position)

            when (direction) {
                ItemTouchHelper.START -> {
                    listener.onSwipeStart(ti, position)
                }

                ItemTouchHelper.END -> {
                    listener.onSwipeEnd(ti, position)
                }
            }
        }
    }

    /**
     * Returning false refuses every drag, so rows are never reordered.
     */
    override fun onItemMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    class ItemViewHolder(val binding: ScheduledTransferRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(
            transferItem: TransferItem,
            listener: TransferItemListener,
            type: Int,
            context: Context
        ) {
            binding.dateText.setText(transferItem.transferDate)
            val fromAccount =
                if (TextUtils.isEmpty(transferItem.fromAccount)) Utils.getStringResource(R.string.unknown_account) else transferItem.fromAccount
            // A recipient id takes precedence over toAccount: the name is looked up from the id
            // and falls back to the unknown-account text when the lookup returns null. Without an
            // id, an empty toAccount also shows as unknown.
            var toAccount: String?
            if (transferItem.recipientId != null) {
                toAccount = IntraFIRecipientsUtils.getRecipientNickName(transferItem.recipientId)
                if (toAccount == null) {
                    toAccount = Utils.getStringResource(R.string.unknown_account)
                }
            } else if (TextUtils.isEmpty(transferItem.toAccount)) {
                toAccount = Utils.getStringResource(R.string.unknown_account)
            } else {
                toAccount = transferItem.toAccount
            }
            binding.fromAccountText.setText(
                Utils.getFormattedString(R.string.srt_from_account, fromAccount)
            )
            binding.toAccountText.setText(Utils.getFormattedString(R.string.srt_to_account, toAccount))
            binding.amountText.setText(transferItem.amount)
            // Memo and frequency lines are hidden when their text is empty, so each bind sets
            // visibility for both cases on the reused row.
            if (!TextUtils.isEmpty(transferItem.memoText)) {
                binding.memoText.visibility = View.VISIBLE
                binding.memoText.setText(transferItem.memoText)
            } else {
                binding.memoText.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(transferItem.frequencyText)) {
                binding.frequencyText.visibility = View.VISIBLE
                binding.frequencyText.setText(transferItem.frequencyText)
            } else {
                binding.frequencyText.visibility = View.GONE
            }
            // Active rows set activeRow fully opaque. Any other type dims expiredRow to 0.87 and
            // fills in the remove label.
            if (ScheduleTransferType.ACTIVE.ordinal == type) {
                binding.activeRow.alpha = 1f
            } else {
                binding.expiredRow.alpha = 0.87f
                binding.removeLabel.text = Utils.getStringResource(R.string.srt_remove_row)
            }
            // The action button reports onItemClick, and a tap on the whole row reports
            // onRemoveItem.
            binding.actionButton.setOnClickListener { view ->
                listener.onItemClick(transferItem)
            }
            if (transferItem.isShowingRemove) {
                binding.actionButton.visibility = View.VISIBLE
            } else {
                binding.actionButton.visibility = View.GONE
            }
            binding.root.setOnClickListener { view ->
                listener.onRemoveItem(transferItem)
            }
            // A long-click listener is attached only while accessibility is enabled.
            if (AccessibilityUtils.isAccessibilityEnabled(context.applicationContext)) {
                binding.root.setOnLongClickListener { view ->
                    listener.onItemLongClick(transferItem)
                }
            }
        }
    }

    class HeaderViewHolder(val binding: ScheduledTransferHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The header text comes from a fixed string resource, and its background comes from the
         * theme's sub-header colour.
         */
        fun bindHeader() {
            binding.subHeaderText.text =
                Utils.getStringResource(R.string.scheduled_transfer_expired_sub_header)

            binding.subHeaderText.setBackgroundColor(ThemeColors.subHeaderColor)
        }
    }

    /**
     * Returning the item's type is what lets onCreateViewHolder choose between the row layout and
     * the header layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Items are matched by id, and TransferItem equality then decides whether a matched row needs
     * to be bound again.
     */
    object ItemCallback : DiffUtil.ItemCallback<TransferItem>() {
        override fun areItemsTheSame(oldItem: TransferItem, newItem: TransferItem): Boolean {
            return oldItem.id.equals(newItem.id)
        }

        override fun areContentsTheSame(oldItem: TransferItem, newItem: TransferItem): Boolean {
            return oldItem == newItem
        }
    }
}
