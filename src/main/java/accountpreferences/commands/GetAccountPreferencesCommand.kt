/*
 * Fetches the saved account preferences and passes the result to a listener. onExecute starts the
 * repository request and passes the command itself to enqueue. onSuccess forwards a non-null model
 * to onAccountPreferencesReceived, and onFailure passes the error to onError.
 */
package accountpreferences.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import logging.Logger

class GetAccountPreferencesCommand(val context: Context, override val listener: GetAccountPreferencesListener) : RepositoryCommand<AccountPreferencesResponseModel>(listener, context) {

    override fun onSuccess(model: AccountPreferencesResponseModel?) {
        Logger.log("Account Preferences Configuration response data received!")
        // A null model is dropped here, so neither listener method runs and the caller gets no
        // reply.
        model?.let { listener.onAccountPreferencesReceived(it) }
    }

    override fun onExecute() {
        Logger.log("Account Preferences executing get configuration request.")
        repository.getAccountPreferences().enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Account Preferences data response error: ${errorResponse.message}")
        listener.onError(errorResponse)
    }

    /**
     * Callers must implement both methods. At most one of them fires for each execution.
     */
    interface GetAccountPreferencesListener : BaseCommand.CommandListener {
        fun onError(errorResponse: ErrorResponse)
        fun onAccountPreferencesReceived(model: AccountPreferencesResponseModel)
    }
}
