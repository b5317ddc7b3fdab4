package transfer.adapters

import android.content.Context
import accounts.notifications.TextViewBinder
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.TransferUtils

/**
 * An account row (type 0) of the transfer account list (TransferAccountsAdapter): its name, its
 * number and its balance as the transfer screen shows it for the role the list chooses (100 from,
 * 101 to).
 */
class AccountTransferItem(private val account: Account, private val role: Int) : ListItem {
    private var selected = false

    override val type: Int
        get() = 0

    override val id: String?
        get() = account.getAcctIdentifier()

    override val target: Any?
        get() = account

    override val label: String
        get() = TransferUtils.getAccountDisplayName(account)

    override val detail: String?
        get() = account.getDisplayAccNumber()

    override val accountType: String?
        get() = account.getAccountType()

    override val recipientName: String?
        get() = null

    override fun getOptions(context: Context?): TransferUtils.AmountDisplay {
        val balance = TextViewBinder.getBalanceText(account, role)
        return TransferUtils.AmountDisplay(balance, balance)
    }

    override fun isExpanded(): Boolean = false

    override fun setExpanded(expanded: Boolean) {
    }

    override fun isSelected(): Boolean = selected

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
