/*
 * Sends a nickname change to the repository and tells the listener how it went. onExecute passes
 * requestBody to updateAccountNickname and enqueues the call with this command as callback. On
 * success the response model is never read and onNicknameUpdated fires. On failure the error goes
 * to onError.
 */
package accountpreferences.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.RepositoryCommand
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import logging.Logger

class PutNicknameUpdateCommand(val context: Context, val requestBody: AccountPreferenceUpdateNicknameRequestBody, override val listener: PutNicknameUpdateListener) : RepositoryCommand<EmptyResponseModel>(listener, context) {

    override fun onSuccess(model: EmptyResponseModel?) {
        Logger.log("Update account preferences nickname succeeded.")
        // This fires even when model is null, because the body is never read.
        listener.onNicknameUpdated()
    }

    override fun onExecute() {
        Logger.log("Executing PUT account preferences nickname update request")
        // requestBody is sent exactly as it was given to the constructor.
        repository.updateAccountNickname(requestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Update account preference nickname response error: ${errorResponse.message}")
        listener.onError(errorResponse)
    }

    interface PutNicknameUpdateListener : BaseCommand.CommandListener {
        fun onError(errorResponse: ErrorResponse)
        fun onNicknameUpdated()
    }
}
