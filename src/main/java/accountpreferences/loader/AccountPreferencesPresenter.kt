package accountpreferences.loader

import accountpreferences.model.AccountPreferenceItem

/**
 * The account preferences screen's actions, as the screen hands them on: load the accounts,
 * show or hide one, open one, save edited nicknames, enter or leave editing (leaving saves the
 * order), and let go of the screen.
 */
interface AccountPreferencesPresenter {
    fun load()
    fun visibilityChanged(item: AccountPreferenceItem)
    fun accountClicked(item: AccountPreferenceItem)
    fun presentAccounts(items: List<AccountPreferenceItem>)
    fun toggleEditMode()
    fun release()
}
