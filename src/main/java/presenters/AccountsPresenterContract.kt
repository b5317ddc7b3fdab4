package presenters

import accounts.presenter.AccountsView

/**
 * The accounts widget's presenter: it loads the accounts and hands them to the attached view,
 * which turns them into the state the home page observes.
 */
interface AccountsPresenterContract {
    fun attachView(view: AccountsView)

    /** Loads the accounts; refresh goes to the server past the five-minute cache. */
    fun loadAccounts(refresh: Boolean)

    /** Marks an account as a favourite or not (PUT /v1/epoxy/user-account-preferences). */
    fun updateFavorite(accountId: String, favorite: Boolean)
}
