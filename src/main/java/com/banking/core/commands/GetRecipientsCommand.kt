/*
 * Retrieves the user's recipient list with a repository call that needs no parameters, enqueued
 * with this command as its callback. Each outcome is logged and then forwarded to the
 * RecipientsListener supplied at construction, so the caller only implements the two listener
 * methods.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.RecipientsResponseModel
import logging.Logger

/**
 * Get Recipients Command
 *
 * @see RecipientsListener
 *
 * This [GetRecipientsCommand] class helps to peform the [RecipientsResponseModel] API call for user to return all the
 * generated Recipient lists
 */

class GetRecipientsCommand(
    private var context: Context,
    private var getRecipientsCommandListener: RecipientsListener
) : RepositoryCommand<RecipientsResponseModel>(getRecipientsCommandListener,context) {


    interface RecipientsListener: CommandListener {
        fun onRecipientsReceived(model: RecipientsResponseModel?)

        fun onRecipientsError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("IntraFI Executing get list of Recipients request.")
        repository
            .getRecipients()
            .enqueue(this)
    }

    /**
     * The model is nullable and is forwarded unchecked, so the listener must handle a success that
     * carries no list.
     */
    override fun onSuccess(model: RecipientsResponseModel?) {
        Logger.instance.log("IntraFI Response data received!")
        getRecipientsCommandListener.onRecipientsReceived(model)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("IntraFI Error response received! : ${errorResponse.message}")
        getRecipientsCommandListener.onRecipientsError(errorResponse)
    }
}
