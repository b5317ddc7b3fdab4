/*
 * Supplies AccountsStateManager instances to ViewModelProvider; isAssignableFrom also accepts
 * supertypes such as ViewModel itself, and any unrelated class throws IllegalArgumentException.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountsStateManagerFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AccountsStateManager::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AccountsStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
