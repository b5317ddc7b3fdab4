/*
 * On execute, sends the request body to the repository with the action name and the fixed redirect
 * value, then reports the returned verdict or the error to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.BioCatchRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.MeltaTecResponseModel
import logging.Logger

/**
 * Asks the behavioural risk service (MeltaTec) for its verdict on an action, through the Epoxy
 * transfer fee path with redirect=meltatec.
 */
class MeltaTecCommand(
    context: Context,
    private val actionName: String?,
    private val requestBody: BioCatchRequestBody,
    private val meltaTecListener: NetworkCommandListener
) : RepositoryCommand<MeltaTecResponseModel?>(meltaTecListener, context) {

    interface NetworkCommandListener : CommandListener {
        fun onSuccess(response: MeltaTecResponseModel?)

        fun onError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        // A null action name is logged as an empty string, but the request itself still receives
        // the null.
        Logger.instance.log("MeltaTec Executing %s request.", actionName ?: "")
        repository.getMeltaTecFee(REDIRECT, actionName, requestBody).enqueue(this)
    }

    override fun onSuccess(responseData: MeltaTecResponseModel?) {
        meltaTecListener.onSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        meltaTecListener.onError(error)
    }

    companion object {
        /**
         * Passed as the redirect argument of the one repository call this command makes.
         */
        const val REDIRECT = "meltatec"
    }
}
