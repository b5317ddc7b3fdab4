/*
 * A list item with the fixed type 90 and the label "RECIPIENT" that carries no id, target, detail,
 * account type, name or options. It ignores selection and expansion changes, so it always reports
 * itself as unselected and collapsed.
 */
package transfer.adapters

import android.content.Context
import com.banking.bankinglibrary.utils.TransferUtils

class PlaceholderRecipientItem : ListItem {
    override val type: Int
        get() = 90

    override val id: String?
        get() = null

    override val target: Any?
        get() = null

    override val label: String
        get() = "RECIPIENT"

    override val detail: String?
        get() = null

    override val accountType: String?
        get() = null

    override val recipientName: String?
        get() = null

    override fun getOptions(context: Context?): TransferUtils.AmountDisplay? {
        return null
    }

    override fun isExpanded(): Boolean {
        return false
    }

    override fun isSelected(): Boolean {
        return false
    }

    override fun setSelected(selected: Boolean) {
    }

    override fun setExpanded(expanded: Boolean) {
    }

    /**
     * Every instance equals every other instance of this class and shares its hash, so a list or a
     * diff treats all placeholders as the same single item.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other) || (other != null && javaClass == other.javaClass)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
