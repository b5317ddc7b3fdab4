/*
 * Fetches the detail of the trade named by transactionId and passes it to a Listener. The request
 * is queued with the command as its callback, and the reply or an ErrorResponse goes to the
 * matching listener method.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel

/**
 * Reads one trade with its receipt.
 */
class GetCryptoTransactionCommand(context: Context, listener: Listener, private val transactionId: String) :
    ObsarixAPICommand<CryptoTransactionDetailModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoTransactionDetail(transactionId).enqueue(this)
    }

    /**
     * A null model is passed on unchanged, so the listener must handle it.
     */
    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        (listener as? Listener)?.onGetCryptoTransactionSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? Listener)?.onGetCryptoTransactionFailure(error)
    }

    interface Listener : BaseCommand.CommandListener {
        fun onGetCryptoTransactionSuccess(responseModel: CryptoTransactionDetailModel?)

        fun onGetCryptoTransactionFailure(response: ErrorResponse)
    }
}
