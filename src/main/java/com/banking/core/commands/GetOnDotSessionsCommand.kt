package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse
import logging.Logger

/**
 * Command class responsible for retrieving a list of OnDot sessions.
 *
 * @property context: The Android application context used to initialize the repository.
 * @property listener: The listener to handle the success or failure of the OnDot sessions retrieval.
 */
class GetOnDotSessionsCommand(
    private val context: Context,
    override val listener: OnDotSessionsListener
) : RepositoryCommand<OndotSessionsResponse>(listener, context) {

    /**
     * Listener interface for handling the success or failure of the get OnDot sessions operation.
     */
    interface OnDotSessionsListener: CommandListener {
        /**
         * Callback method for successful retrieval of OnDot sessions response data.
         *
         * @param response: The response data containing the list of OnDot sessions.
         */
        fun onOnDotSessionsReceived(response: OndotSessionsResponse)
        /**
         * Callback method for handling the error scenario during the retrieval of OnDot sessions.
         *
         * @param errorResponse: The error response received during the retrieval process.
         */
        fun onOnDotSessionsError(errorResponse: ErrorResponse)
    }

    /**
     * Executes the get OnDot sessions command.
     */
    override fun onExecute() {
        Logger.instance.log("Executing getOnDotInfo request! ")
        repository
            .getOndotSessions()
            .enqueue(this)
    }

    /**
     * Callback method for successful retrieval of OnDot sessions response data.
     *
     * @param response: The response data containing the list of OnDot sessions.
     */
    override fun onSuccess(response: OndotSessionsResponse?) {
        // The success callback takes a non-null response, so a null body is sent as an error
        // instead.
        response?.let {
            Logger.instance.log("Response data OnDot received!")
            listener.onOnDotSessionsReceived(it)
        } ?: run {
            Logger.instance.log("Response data OnDot empty!")
            // This error is default-constructed here, not received from the server.
            listener.onOnDotSessionsError(ErrorResponse())
        }
    }

    /**
     * Callback method for handling the error scenario during the retrieval of OnDot sessions.
     *
     * @param errorResponse: The error response received during the retrieval process.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("Error response received! : ${errorResponse.message}")
        // Server errors pass through unchanged, unlike the empty-body case above.
        listener.onOnDotSessionsError(errorResponse)
    }
  }
