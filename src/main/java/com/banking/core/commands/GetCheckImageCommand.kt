package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.CheckImageResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

/**
 * Get Check Image Command
 *
 * Get Check Image Command is a Command Class to make API call to fetch Check Image data
 */

class GetCheckImageCommand(
    private var context: Context,
    private var queryParameter: Map<String, String>?,
    private var getCheckImageCommandListener: CheckImageListener
    ) : RepositoryCommand<CheckImageResponseModel>(getCheckImageCommandListener, context) {

    /**
     * Check Image Listener
     *
     * Listener Interface to return the Successful result and accordingly any failure
     */
    interface CheckImageListener : CommandListener {
        /**
         * On Check Image Received
         *
         * @param model : [CheckImageResponseModel] received from API call is provided in return
         * @see CheckImageResponseModel
         */
        fun onCheckImageReceived(model: CheckImageResponseModel?)

        /**
         * On Check Image Error
         *
         * @param errorResponse : [ErrorResponse] received from API call is provided in return as error details
         * @see ErrorResponse
         */
        fun onCheckImageError(errorResponse: ErrorResponse)
    }

    /**
     * On Execute
     *
     * API Call is initiated from here
     * Queries are :
     *  - Check Image Identifier
     *  - Date of Transaction
     *  - Check Number
     *  - Account Id
     *  - Allow Account Call
     *  - FI Id
     *  - Location Id
     */
    override fun onExecute() {
        Logger.instance.log("Executing getCheckImageInfo request! ")

        // Arguments are positional, so their order must match getCheckImage. A null map or a
        // missing key sends null for that value, and allowAccountsCall is passed as a string.
        repository
            .getCheckImage(
                queryParameter?.get("checkImageIdentifier"),
                queryParameter?.get("dateTransaction"),
                queryParameter?.get("checkNumber"),
                queryParameter?.get("accountId"),
                queryParameter?.get("allowAccountsCall"),
                queryParameter?.get("fiId"),
                queryParameter?.get("locationId")
            )
            .enqueue(this)
    }

    /**
     * On Success
     *
     * When data is received successfully then this API set and return the [CheckImageResponseModel]
     * data via [CheckImageListener] onCheckImageReceived() function
     * @see CheckImageListener
     *
     * @param model: [CheckImageResponseModel] received from API call is provided in return
     */
    override fun onSuccess(model: CheckImageResponseModel?) {
        Logger.instance.log("Response data received!")
        // model may be null and is forwarded unchanged; nothing is cached.
        getCheckImageCommandListener.onCheckImageReceived(model)
    }

    /**
     * On Failure
     *
     * When Any failure occurred during API call it returns [ErrorResponse]
     * data via [CheckImageListener] onCheckImageError() function
     * @see CheckImageListener
     *
     * @param errorResponse: [ErrorResponse] received from API call is provided in return discribing the details of error occurred
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("Error response received! : ${errorResponse.message}")
        // The error is logged by message and passed on unchanged.
        getCheckImageCommandListener.onCheckImageError(errorResponse)
    }
    companion object {

    }
}
