/*
 * Builds the AccountPreferencesStateManager when a ViewModelProvider asks for it; asking for any
 * other class throws IllegalArgumentException.
 */
package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountPreferencesViewModelFactory : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AccountPreferencesStateManager::class.java)) {
            // The unchecked cast holds because the class check just passed.
            return AccountPreferencesStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
