/*
 * Builds CryptoRegistrationStateManager instances for a ViewModelProvider, using the no-argument
 * constructor.
 */
package com.banking.nydig.flow.registration.statemanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoRegistrationStateManagerFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class the manager is assignable to, including ViewModel itself, yields a
        // manager, and any other class throws.
        return if (modelClass.isAssignableFrom(CryptoRegistrationStateManager::class.java)) {
            CryptoRegistrationStateManager() as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
