/*
 * Lets ViewModelProvider build a CryptoBuyStateManager, which takes no constructor arguments.
 */
package com.banking.nydig.flow.buy.statemanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoBuyStateManagerFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // A request for the manager's class or any supertype of it gets a new instance; any other
    // class throws.
    return if (modelClass.isAssignableFrom(CryptoBuyStateManager::class.java)) {
      CryptoBuyStateManager() as T
    } else {
      throw IllegalArgumentException("Unknown ViewModel class")
    }
  }
}
