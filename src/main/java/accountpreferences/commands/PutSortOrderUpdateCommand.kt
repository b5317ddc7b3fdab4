/*
 * Sends a new account sort order to the repository and reports the result to the listener.
 * onExecute passes requestBody to updateAccountSortOrder and enqueues the call with this command
 * as callback. On success the response model is ignored and onSortOrderUpdated fires. On failure
 * the error is handed to onError.
 */
package accountpreferences.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutSortOrderUpdateCommand(val context: Context, val requestBody: AccountPreferenceUpdateSortOrderRequestBody, override val listener: PutSortOrderUpdateListener) : RepositoryCommand<EmptyResponseModel>(listener, context) {

    override fun onSuccess(model: EmptyResponseModel?) {
        Logger.log("Update account preferences sortOrder succeeded.")
        // The listener is notified even when the model is null.
        listener.onSortOrderUpdated()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences sortOrder update request")
        // requestBody is sent unchanged, so it must already hold the order to save.
        repository.updateAccountSortOrder(requestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preferences sortOrder response error: ${errorResponse.message}")
        listener.onError(errorResponse)
    }

    interface PutSortOrderUpdateListener : BaseCommand.CommandListener {
        fun onSortOrderUpdated()
        fun onError(errorResponse: ErrorResponse)
    }
}
