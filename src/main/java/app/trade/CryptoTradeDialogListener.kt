package app.trade

import com.banking.bankinglibrary.navigation.StaticNavigationItem

/**
 * The trade screen as its dialogs and navigation see it.
 */
interface CryptoTradeDialogListener {
    fun getNavigationItem(): StaticNavigationItem
    fun onDialogResult(requestCode: Int)
    fun onDialogDismissed(requestCode: Int)
}
