package com.banking.core.commands

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.banking.core.models.response.ErrorResponse
import logging.Logger

/**
 * Command class responsible for deleting a scheduled transfer.
 *
 * --arguments--
 * @property context: The Android application context used to initialize the repository.
 * @property allowAccountsCall: A flag indicating whether accounts should be allowed to be called during the deletion process.
 * @property subscriptionId: The identifier of the scheduled transfer to be deleted.
 * @property deleteScheduledTransfersCommandListener: The listener to handle the success or failure of the deletion process.
 */
class DeleteScheduledTransfersCommand(
    private val context: Context,
    private var allowAccountsCall: Boolean,
    private var subscriptionId: String,
    private val deleteScheduledTransfersCommandListener: DeleteScheduledTransfersListener
    ) : RepositoryCommand<Unit>(deleteScheduledTransfersCommandListener, context) {

    /**
     * Listener interface for handling the success or failure of the delete scheduled transfers operation.
     */
    interface DeleteScheduledTransfersListener:  CommandListener {
        /**
         * Callback method for successful deletion of a scheduled transfer.
         *
         * @param responseData: The response data received upon successful deletion.
         */
        fun onUnitReceived(responseData: Unit?)
        /**
         * Callback method for handling the error scenario during deletion.
         *
         * @param errorResponse: The error response received during deletion.
         */
        fun onDeleteError(errorResponse: ErrorResponse)
    }

    /**
     * Executes the delete scheduled transfer command.
     */
    override fun onExecute() {
        Logger.instance.log("Delete ScheduledTransfers Executing deleteScheduledTransfersInfo request! ")
        // Only subscriptionId goes into the request; the result comes back asynchronously to
        // onSuccess or onFailure, because this command is the callback.
        repository.deleteScheduledTransfer(subscriptionId)
            .enqueue(this)
    }

    /**
     * Callback method for successful deletion of a scheduled transfer.
     *
     * @param responseData: The response data received upon successful deletion.
     */
    override fun onSuccess(responseData: Unit?) {
        Logger.instance.log("Delete ScheduledTransfers Response data received!")
        // The payload is Unit?, so success carries no data and may be null; the listener gets it
        // unchanged, on the main thread, as it updates the list's views.
        Handler(Looper.getMainLooper()).post { deleteScheduledTransfersCommandListener.onUnitReceived(responseData) }
    }

    /**
     * Callback method for handling the error scenario during deletion.
     *
     * @param errorResponse: The error response received during deletion.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("Delete ScheduledTransfers Error response received! : " + errorResponse.message)
        // The error is logged by message only and then passed to the listener unchanged.
        deleteScheduledTransfersCommandListener.onDeleteError(errorResponse)
    }
}
