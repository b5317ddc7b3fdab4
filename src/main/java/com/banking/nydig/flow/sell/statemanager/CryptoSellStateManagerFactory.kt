/*
 * Builds CryptoSellStateManager for a ViewModelProvider; a requested class that
 * CryptoSellStateManager cannot be assigned to makes create throw IllegalArgumentException.
 */
package com.banking.nydig.flow.sell.statemanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoSellStateManagerFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CryptoSellStateManager::class.java)) {
            return CryptoSellStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
