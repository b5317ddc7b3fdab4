/*
 * Builds the crypto trade-confirm state manager for ViewModelProvider and rejects every other
 * requested class.
 */
package app.tradeconfirm.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager

class TradeConfirmViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Because of isAssignableFrom, asking for a supertype such as ViewModel also returns this
        // manager.
        if (modelClass.isAssignableFrom(CryptoTradeConfirmStateManager::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CryptoTradeConfirmStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
