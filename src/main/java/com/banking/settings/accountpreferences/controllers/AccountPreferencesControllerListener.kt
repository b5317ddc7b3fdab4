package com.banking.settings.accountpreferences.controllers

import accountpreferences.model.AccountPreferenceItem

/**
 * This client listens for interactions with the account preferences views.
 */
interface AccountPreferencesControllerListener {

    /**
     * This method is passed the list of account preferences items.
     */
    fun showAccounts(accounts: List<AccountPreferenceItem>)

    /**
     * This method is called when an account preferences item is clicked on.
     * It is passed a reference to the account preferences model that was clicked on.
     */
    fun onAccountClicked(account: AccountPreferenceItem)

    /**
     * This method is called when a refresh is requested.
     */
    fun onRefresh()

    /**
     * This method is called when the visibility of an account preferences item changes.
     * It is passed a reference to the account preference model that changed.
     */
    fun onAccountVisibilityChanged(account: AccountPreferenceItem)
}
