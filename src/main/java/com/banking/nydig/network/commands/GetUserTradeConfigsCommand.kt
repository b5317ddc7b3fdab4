/*
 * Fetches the user trade configuration for the crypto account accountID and passes on only its
 * userTradeConfigs section. It is the only configuration command here that sends an account with
 * the request. A non-null UserTradeConfigsModel from onSuccess is the input that
 * UserTradeConfigsResponse.from classifies.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.nydig.network.models.response.ObsarixResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * Reads the user's trading rights and checking accounts for one crypto account; the listener gets that part of the reply.
 */
class GetUserTradeConfigsCommand(context: Context, listener: GetUserTradeConfigsCommandListener, private val accountID: String) :
    ObsarixAPICommand<ObsarixResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration(ObsarixResponseModel.SRC_USER_TRADE, accountID).enqueue(this)
    }

    /**
     * Null reaches the listener when the body is missing and also when its userTradeConfigs
     * section is missing.
     */
    override fun onSuccess(responseData: ObsarixResponseModel?) {
        (listener as? GetUserTradeConfigsCommandListener)?.onGetUserTradeConfigsCommandSuccess(responseData?.userTradeConfigs)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetUserTradeConfigsCommandListener)?.onGetUserTradeConfigsCommandFailure(error)
    }

    interface GetUserTradeConfigsCommandListener : BaseCommand.CommandListener {
        fun onGetUserTradeConfigsCommandSuccess(responseModel: UserTradeConfigsModel?)

        fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse)
    }
}
