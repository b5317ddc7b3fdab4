package presenters

import android.content.Context
import accounts.presenter.AccountsView
import com.banking.core.commands.GetAccountsCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.request.AccountPreferencesUpdateFavoritesRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import com.banking.home.controllers.HomePageController
import com.banking.bankinglibrary.utils.Utils
import logging.Logger

/**
 * Loads the home page accounts (GET /v1/epoxy/accounts) in the controller's application context.
 * A response with a message (no accounts, hidden accounts, error) also shows that message.
 */
class AccountsPresenter(controller: HomePageController) : AccountsPresenterContract,
    GetAccountsCommand.GetAccountsListener {

    private val context: Context = controller.applicationContext
    private var view: AccountsView? = null

    override fun attachView(view: AccountsView) {
        this.view = view
    }

    override fun loadAccounts(refresh: Boolean) {
        view?.onResume()
        GetAccountsCommand(context, "true", refresh, refresh, this).execute()
    }

    override fun onAccountsReceived(model: AccountsResponseModel?) {
        view?.onPause()
        if (model == null) return
        // The classic account list (history, transfers) is built from the same response.
        Utils.populateAccountDetails(model)
        if (model.message != null) view?.showMessage(model)
        view?.showAccounts(model)
        // The accounts are in: the home page runs its first-home tasks, on its own thread.
        HomePageController.instance?.get()?.let { home -> home.runOnUiThread { home.homeFragment?.runStartupTasksOnce() } }
    }

    override fun onAccountsError(errorResponse: ErrorResponse) {
        view?.onPause()
        view?.showError(errorResponse)
    }

    override fun updateFavorite(accountId: String, favorite: Boolean) {
        val body = AccountPreferencesUpdateFavoritesRequestBody(accountId, favorite)
        object : RepositoryCommand<EmptyResponseModel>(this@AccountsPresenter, context) {
            override fun onExecute() {
                repository.updateAccountFavorites(body).enqueue(this)
            }

            override fun onSuccess(responseData: EmptyResponseModel?) {
                Logger.log("Favorite updated for account $accountId")
            }

            override fun onFailure(error: ErrorResponse) {
                view?.showError(error)
            }
        }.execute()
    }
}
