/*
 * Fetches the crypto user of the signed-in user with a request that takes no arguments. onExecute
 * queues the request with the command as callback, and onSuccess or onFailure forwards the result
 * to a GetCryptoUserCommandListener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.CryptoUserResponseModel

/**
 * Reads the signed-in user's crypto user.
 */
class GetCryptoUserCommand(context: Context, listener: GetCryptoUserCommandListener) :
    ObsarixAPICommand<CryptoUserResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyUser().enqueue(this)
    }

    /**
     * A missing body reaches the listener as null.
     */
    override fun onSuccess(responseData: CryptoUserResponseModel?) {
        (listener as? GetCryptoUserCommandListener)?.onGetCryptoUserSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetCryptoUserCommandListener)?.onGetCryptoUserFailure(error)
    }

    interface GetCryptoUserCommandListener : BaseCommand.CommandListener {
        fun onGetCryptoUserSuccess(responseModel: CryptoUserResponseModel?)

        fun onGetCryptoUserFailure(response: ErrorResponse)
    }
}
