package transfer.adapters

import android.content.Context
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils

/**
 * The title row (type 94) put before the accounts ("ACCOUNTS") or the recipients ("RECIPIENT") of
 * the transfer account list; it shows the section's name and is never selected or expanded.
 */
class HeaderItem(private val category: String) : ListItem {
    override val type: Int
        get() = 94

    override val id: String?
        get() = null

    override val target: Any?
        get() = null

    override val label: String
        get() = category

    override val detail: String?
        get() = null

    override val accountType: String?
        get() = null

    override val recipientName: String?
        get() = null

    override fun getOptions(context: Context?): TransferUtils.AmountDisplay? = null

    override fun isExpanded(): Boolean = false

    override fun setExpanded(expanded: Boolean) {
    }

    override fun isSelected(): Boolean = false

    override fun setSelected(selected: Boolean) {
    }

    override fun getTitle(): String = Utils.getStringResource(
        if (category == "RECIPIENT") R.string.transfer_recipients_header else R.string.transfer_accounts_header)
}
