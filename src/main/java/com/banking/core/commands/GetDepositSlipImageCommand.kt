/*
 * Requests a deposit slip image by reading six optional values from a string map and passing them
 * to the repository's getDepositSlipImage call, which is enqueued with this command as its
 * callback. Each result is logged and forwarded to the DepositSlipImageListener: on success a
 * model, which may be null, and on failure the ErrorResponse.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.DepositSlipImageResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class GetDepositSlipImageCommand(
    private var context: Context,
    private var queryParameter: Map<String, String>?,
    private var getDepositSlipImageCommandListener: DepositSlipImageListener
) : RepositoryCommand<DepositSlipImageResponseModel>(getDepositSlipImageCommandListener, context) {

    interface DepositSlipImageListener : CommandListener {
        fun onDepositSlipImageReceived(model: DepositSlipImageResponseModel?)

        fun onDepositSlipImageError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("Executing getCheckImageInfo request! ")

        // Both the map and each lookup are nullable, so a null map or a missing key sends null for
        // that argument instead of failing.
        repository
            .getDepositSlipImage(
                queryParameter?.get("depositSlipIdentifier"),
                queryParameter?.get("dateTransaction"),
                queryParameter?.get("accountId"),
                queryParameter?.get("allowAccountsCall"),
                queryParameter?.get("fiId"),
                queryParameter?.get("locationId")
            )
            .enqueue(this)
    }

    override fun onSuccess(model: DepositSlipImageResponseModel?) {
        Logger.instance.log("Response data received!")
        // The model is forwarded as received, null included.
        getDepositSlipImageCommandListener.onDepositSlipImageReceived(model)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("Error response received! : ${errorResponse.message}")
        getDepositSlipImageCommandListener.onDepositSlipImageError(errorResponse)
    }
    companion object {

    }
}
