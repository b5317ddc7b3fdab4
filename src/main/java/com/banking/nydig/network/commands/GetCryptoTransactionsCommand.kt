/*
 * Fetches the trade list, sending both accountId and userId with the request, and reports the
 * reply to a Listener. onExecute queues the call with the command as callback, and success and
 * failure each reach their own listener method.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel

/**
 * Lists the trades of a crypto account.
 */
class GetCryptoTransactionsCommand(context: Context, listener: Listener, private val accountId: String, private val userId: String) :
    ObsarixAPICommand<CryptoTransactionsResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoTransactions(accountId, userId).enqueue(this)
    }

    /**
     * The reply may be null and is passed on as it is.
     */
    override fun onSuccess(responseData: CryptoTransactionsResponseModel?) {
        (listener as? Listener)?.onGetCryptoTransactionsSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? Listener)?.onGetCryptoTransactionsFailure(error)
    }

    interface Listener : BaseCommand.CommandListener {
        fun onGetCryptoTransactionsSuccess(responseModel: CryptoTransactionsResponseModel?)

        fun onGetCryptoTransactionsFailure(response: ErrorResponse)
    }
}
