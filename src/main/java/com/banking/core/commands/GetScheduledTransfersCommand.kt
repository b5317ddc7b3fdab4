/*
 * Runs one read of the scheduled transfers when the command executes and hands the returned model
 * or the error to the listener given at construction.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SubscriptionsModel
import logging.Logger

/**
 * Reads the user's scheduled (recurring) transfers from the Epoxy transfers API.
 */
class GetScheduledTransfersCommand(
    context: Context,
    private val transfersListener: GetScheduledTransfersListener
) : RepositoryCommand<SubscriptionsModel?>(transfersListener, context) {

    interface GetScheduledTransfersListener : CommandListener {
        fun onTransfersLoaded(response: SubscriptionsModel?)

        fun onLoadError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("ScheduledTransfers Executing get scheduled transfers request.")
        // If the repository returns no call, nothing is sent and the listener hears nothing;
        // otherwise this command itself is the call's callback.
        repository.getScheduledTransfers(null)?.enqueue(this)
    }

    override fun onSuccess(responseData: SubscriptionsModel?) {
        // A null model is passed on unchanged.
        transfersListener.onTransfersLoaded(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        Logger.instance.log("ScheduledTransfers Error response received! : ${error.message}")
        transfersListener.onLoadError(error)
    }
}
