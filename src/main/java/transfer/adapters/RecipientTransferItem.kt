/*
 * Wraps one intra-FI recipient as a list row of type 1 under the "RECIPIENT" label, reading its
 * id, account type and name from the wrapped data and keeping its own expanded and selected flags.
 */
package transfer.adapters

import android.content.Context
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientBaseDataContainer
import com.banking.bankinglibrary.utils.TransferUtils

class RecipientTransferItem(private val intraFIRecipientResponse: IntraFIRecipientBaseDataContainer?) : ListItem {

    /**
     * Both flags start false and change only through the setters below; they live on this item,
     * not on the wrapped recipient.
     */
    private var expanded = false
    private var selected = false

    override val type: Int
        get() = 1

    override val id: String?
        get() = intraFIRecipientResponse?.id

    override val target: Any?
        get() = intraFIRecipientResponse

    override val label: String
        get() = "RECIPIENT"

    override val detail: String?
        get() = null

    override val accountType: String?
        get() = intraFIRecipientResponse?.accountType

    override val recipientName: String?
        get() = intraFIRecipientResponse?.intraFIRecipientName

    /** The row shows the recipient's name; the label stays the section ("RECIPIENT") it is listed under. */
    override fun getTitle(): String = recipientName ?: label

    /**
     * Returns an AmountDisplay with both values null rather than null itself, so callers always
     * get an object that has nothing to show.
     */
    override fun getOptions(context: Context?): TransferUtils.AmountDisplay {
        return TransferUtils.AmountDisplay(null, null)
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun setExpanded(isExpanded: Boolean) {
        expanded = isExpanded
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun setSelected(isSelected: Boolean) {
        selected = isSelected
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as RecipientTransferItem

        // Items are equal when their recipient ids are equal, whatever else differs. When the id
        // is null on both sides, the null-safe equals also reports them as equal, which fits the
        // hash of 0 below.
        return intraFIRecipientResponse?.id.equals(that.id)
    }

    override fun hashCode(): Int {
        return intraFIRecipientResponse?.id?.hashCode() ?: 0
    }

    companion object
}
