/*
 * On execute, posts the transfer body under a freshly generated action id and passes the transfer
 * result or the error to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.TransferResponseModel
import logging.Logger
import java.util.UUID

/**
 * Moves money between accounts through the Epoxy transfers API; each run is a new transfer
 * action (a new action id).
 */
class TransferMoneyCommand(
    context: Context,
    private val allowAccountsCall: String,
    private val requestBody: TransferMoneyRequestBody,
    private val transferListener: TransferMoneyCommandListener
) : RepositoryCommand<TransferResponseModel?>(transferListener, context) {

    interface TransferMoneyCommandListener : CommandListener {
        fun onTransferResponse(transferResponse: TransferResponseModel?)

        fun onTransferError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("Transfer Executing transfer request.")
        // The id is drawn inside onExecute, so executing the same command object twice yields two
        // different ids and two separate transfer actions; TransferMoneyWithRequestIdCommand keeps
        // one id across sends.
        repository.postTransfer(allowAccountsCall, UUID.randomUUID().toString(), requestBody).enqueue(this)
    }

    override fun onSuccess(responseData: TransferResponseModel?) {
        transferListener.onTransferResponse(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        // Only the server message is logged; the listener gets the whole error, code included.
        Logger.instance.log("Transfer Error response received! : ${error.message}")
        transferListener.onTransferError(error)
    }
}
