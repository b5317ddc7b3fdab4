/*
 * Single-method callback for a TIN row tapped while it has no accounts.
 */
package transfer.adapters

import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

fun interface TinSelectionListener {
    fun onTinSelected(tin: TINAccount?)
}
