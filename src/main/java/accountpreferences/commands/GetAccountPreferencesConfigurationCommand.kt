/*
 * Fetches the account preferences configuration and passes the outcome to a listener. onExecute
 * starts the repository request and passes the command itself to enqueue. A non-null model goes to
 * onConfigurationReceived and an error goes to onError.
 */
package accountpreferences.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import logging.Logger

class GetAccountPreferencesConfigurationCommand(val context: Context, override val listener: GetAccountPreferencesConfigurationListener) : RepositoryCommand<AccountPreferencesConfigurationResponseModel>(listener, context) {

    override fun onSuccess(model: AccountPreferencesConfigurationResponseModel?) {
        Logger.log("Account Preferences Configuration response data received!")
        // When the model is null, nothing is forwarded, so the listener hears neither success nor
        // error.
        model?.let { listener.onConfigurationReceived(it) }
    }

    override fun onExecute() {
        Logger.log("Account Preferences executing get configuration request.")
        // The command is the callback handed to enqueue, so the result comes back through
        // onSuccess or onFailure.
        repository.getAccountPreferencesConfig().enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Account Preferences Configuration response error: ${errorResponse.message}")
        listener.onError(errorResponse)
    }

    interface GetAccountPreferencesConfigurationListener : BaseCommand.CommandListener {
        fun onError(errorResponse: ErrorResponse)
        fun onConfigurationReceived(model: AccountPreferencesConfigurationResponseModel)
    }
}
