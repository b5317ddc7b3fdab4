/*
 * Sends an account visibility change to the repository and reports the result to the listener.
 * onExecute passes requestBody to updateAccountVisibility and enqueues the call with this command
 * as callback. On success the response model is ignored and onVisibilityUpdated fires. On failure
 * the error is handed to onError.
 */
package accountpreferences.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutVisibilityUpdateCommand(val context: Context, val requestBody: AccountPreferenceUpdateVisibilityRequestBody, override val listener: PutVisibilityUpdateListener) : RepositoryCommand<EmptyResponseModel>(listener, context) {

    override fun onSuccess(model: EmptyResponseModel?) {
        Logger.log("Update account preferences nickname succeeded.")
        // The listener is called whether or not the model is null.
        listener.onVisibilityUpdated()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences nickname update request")
        // requestBody is passed through unchanged.
        repository.updateAccountVisibility(requestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preference visibility response error: ${errorResponse.message}")
        listener.onError(errorResponse)
    }

    interface PutVisibilityUpdateListener : BaseCommand.CommandListener {
        fun onVisibilityUpdated()
        fun onError(errorResponse: ErrorResponse)
    }
}
