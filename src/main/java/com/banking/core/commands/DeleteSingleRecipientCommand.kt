/*
 * Deletes one recipient by reading four values from a string map and passing them to the
 * repository's deleteRecipient call, which is enqueued with this command as its callback so the
 * outcome returns through onSuccess or onFailure. Each callback logs the event and then forwards
 * it to the matching method of the DeleteSingleRecipientListener given at construction.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.DeleteSingleRecipientResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class DeleteSingleRecipientCommand(
    private var context: Context,
    private var queryParameter: Map<String, String>,
    private var deletedSingleRecipientCommandListener: DeleteSingleRecipientListener
) : RepositoryCommand<DeleteSingleRecipientResponseModel>(deletedSingleRecipientCommandListener,context){

    interface DeleteSingleRecipientListener: CommandListener {
        fun onSingleRecipientDeleted(model: DeleteSingleRecipientResponseModel?)

        fun onSingleRecipientDeleteError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("IntraFI Executing delete Single IntraFIRecipient request! ")

        // A key missing from queryParameter is sent as the text "null", because toString on a null
        // value yields that string rather than failing.
        repository
            .deleteRecipient(queryParameter["recipientId"].toString(), queryParameter["recipientAccountNumber"].toString(), queryParameter["recipientNickname"].toString(), queryParameter["recipientLastname"].toString(),)
            .enqueue(this)

    }

    override fun onSuccess(model: DeleteSingleRecipientResponseModel?) {
        Logger.instance.log("IntraFI Response data received!")
        deletedSingleRecipientCommandListener.onSingleRecipientDeleted(model)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("IntraFI Error response received! : ${errorResponse.message}")
        deletedSingleRecipientCommandListener.onSingleRecipientDeleteError(errorResponse)
    }
    companion object {

    }
}
