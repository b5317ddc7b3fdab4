package transfer.adapters

import android.content.Context
import com.banking.bankinglibrary.utils.TransferUtils

/**
 * A row of the transfer account and recipient lists. A row is expanded while its remove action
 * shows, which is what the list asks for as "remove requested".
 */
interface ListItem {
    val type: Int
    val id: String?
    val target: Any?
    val label: String
    val detail: String?
    val accountType: String?
    val recipientName: String?

    fun getOptions(context: Context?): TransferUtils.AmountDisplay?

    fun isExpanded(): Boolean
    fun setExpanded(expanded: Boolean)
    fun isSelected(): Boolean
    fun setSelected(selected: Boolean)

    fun getTitle(): String = label
    fun getCategory(): String = label
    fun getSubtitle(): String? = detail
    fun getAmountDisplay(context: Context?): TransferUtils.AmountDisplay? = getOptions(context)
    fun isRemoveRequested(): Boolean = isExpanded()
    fun setRemoveRequested(requested: Boolean) = setExpanded(requested)
}
