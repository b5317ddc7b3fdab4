/*
 * Builds CryptoBalanceStateManager for a ViewModelProvider.
 */
package com.banking.nydig.flow.balance.statemanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoBalanceStateManagerFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for the class itself or its supertypes, so asking for ViewModel also yields a
        // CryptoBalanceStateManager; any other class throws.
        if (!modelClass.isAssignableFrom(CryptoBalanceStateManager::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return CryptoBalanceStateManager() as T
    }
}
