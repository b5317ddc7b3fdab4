/*
 * On execute, posts the transfer body under the request id the caller supplied and passes the
 * transfer result or the error to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.TransferResponseModel
import logging.Logger

/**
 * Moves money between accounts through the Epoxy transfers API under a given action id, so a
 * repeated send of the same transfer is recognised as one action.
 */
class TransferMoneyWithRequestIdCommand(
    context: Context,
    private val allowAccountsCall: String,
    private val requestId: String,
    private val requestBody: TransferMoneyRequestBody,
    private val transferListener: TransferMoneyWithRequestIdListener
) : RepositoryCommand<TransferResponseModel?>(transferListener, context) {

    interface TransferMoneyWithRequestIdListener : CommandListener {
        fun onTransferCompleted(transferResponse: TransferResponseModel?)

        fun onTransferFailed(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        // The request id is written to the log with each send.
        Logger.instance.log("Transfer Executing transfer request %s.", requestId)
        // The same requestId goes out on every execute, so resending with this command, or with a
        // new one built from the caller's saved id, is treated as the earlier action instead of a
        // new one; choosing and keeping the id is up to the caller.
        repository.postTransfer(allowAccountsCall, requestId, requestBody).enqueue(this)
    }

    override fun onSuccess(responseData: TransferResponseModel?) {
        transferListener.onTransferCompleted(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        Logger.instance.log("Transfer Error response received! : ${error.message}")
        transferListener.onTransferFailed(error)
    }
}
