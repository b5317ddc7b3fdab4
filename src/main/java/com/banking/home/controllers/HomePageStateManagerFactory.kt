/*
 * Gives ViewModelProvider a new HomePageStateManager when asked for that class or one of its
 * supertypes; any other requested class throws IllegalArgumentException.
 */
package com.banking.home.controllers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating HomePageStateManager instances
 */
class HomePageStateManagerFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomePageStateManager::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomePageStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
