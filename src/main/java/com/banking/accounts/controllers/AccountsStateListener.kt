/*
 * Declares the callbacks that push accounts page state into a receiver: loading on and off,
 * errors, messages, RegDD text, widget utility and the accounts list.
 */
package com.banking.accounts.controllers

import com.banking.core.models.response.ErrorResponse

import viewmodels.AccountsViewModel

interface AccountsStateListener {
    fun showWidgetUtility(accountsViewModel: AccountsViewModel)

    fun showLoading()
    fun hideLoading()

    fun showError(errorResponse: ErrorResponse)
    fun showAccountsMessage(accountsViewModel: AccountsViewModel)
    fun showRegDDText(accountsViewModel: AccountsViewModel)
    fun showAccounts(accountsViewModel: AccountsViewModel)
}
