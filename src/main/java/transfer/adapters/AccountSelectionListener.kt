/*
 * Callback through which an adapter reports a chosen account and its role.
 */
package transfer.adapters

import com.banking.bankinglibrary.model.datacontainer.common.Account

interface AccountSelectionListener {
    fun onAccountSelected(account: Account?, role: Int)
}
