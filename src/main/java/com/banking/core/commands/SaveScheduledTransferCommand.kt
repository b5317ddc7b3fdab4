/*
 * On execute, chooses between creating and updating a scheduled transfer from the body, then
 * reports the saved subscription or the error to the same listener whichever path was taken.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.ScheduleTransferRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SubscriptionsModel
import logging.Logger

/**
 * Creates a recurring transfer, or changes one when the body names its subscriptionId, through the
 * Epoxy transfers API (the same path, POST or PUT).
 */
class SaveScheduledTransferCommand(
    context: Context,
    private val body: ScheduleTransferRequestBody,
    private val saveListener: SaveScheduledTransferListener
) : RepositoryCommand<SubscriptionsModel?>(saveListener, context) {

    interface SaveScheduledTransferListener : CommandListener {
        fun onTransferScheduled(response: SubscriptionsModel?)

        fun onScheduleError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("ScheduledTransfers Executing save scheduled transfer request.")
        // Only a null subscriptionId means create; an empty string is still non-null, so a body
        // with subscriptionId = "" goes to the update call.
        if (body.subscriptionId == null) {
            // The create call may be absent, in which case nothing is sent and the listener is not
            // told.
            repository.createScheduledTransfer("true", body)?.enqueue(this)
        } else {
            repository.updateScheduledTransfer("true", body).enqueue(this)
        }
    }

    override fun onSuccess(responseData: SubscriptionsModel?) {
        saveListener.onTransferScheduled(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        Logger.instance.log("ScheduledTransfers Error response received! : ${error.message}")
        saveListener.onScheduleError(error)
    }
}
