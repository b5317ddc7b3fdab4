/*
 * Fetches the user registration configuration, selected by SRC_USER_REG on the shared
 * getCryptoCurrencyConfiguration endpoint, and reports the whole reply to a
 * GetUserEligibilityCommandListener. The command itself is the callback of the queued request.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.nydig.network.models.response.ObsarixResponseModel

/**
 * Reads whether the signed-in user may register for crypto trading.
 */
class GetUserEligibilityCommand(context: Context, listener: GetUserEligibilityCommandListener) :
    ObsarixAPICommand<ObsarixResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration(ObsarixResponseModel.SRC_USER_REG).enqueue(this)
    }

    /**
     * The listener reads the eligibility from the model itself; a null model is passed on.
     */
    override fun onSuccess(responseData: ObsarixResponseModel?) {
        (listener as? GetUserEligibilityCommandListener)?.onGetUserEligibilitySuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetUserEligibilityCommandListener)?.onGetUserEligibilityFailure(error)
    }

    interface GetUserEligibilityCommandListener : BaseCommand.CommandListener {
        fun onGetUserEligibilitySuccess(responseModel: ObsarixResponseModel?)

        fun onGetUserEligibilityFailure(response: ErrorResponse)
    }
}
