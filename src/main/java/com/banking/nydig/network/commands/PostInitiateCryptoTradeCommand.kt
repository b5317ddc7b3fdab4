/*
 * Posts an InitiateCryptoTradeRequestBody and reports the resulting pending quote to a
 * PostInitiateCryptoTradeCommandListener. The CryptoTransactionPendingModel it yields carries the
 * price, the receipt and the timeToLive that CryptoTradeConfirmView shows and counts down. The
 * request is queued with the command as its callback.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import com.banking.obsarix.network.models.request.InitiateCryptoTradeRequestBody

/**
 * Asks for a quote for a buy or sell; the quote is executed by PostConfirmCryptoTradeCommand.
 */
class PostInitiateCryptoTradeCommand(context: Context, listener: PostInitiateCryptoTradeCommandListener, private val requestBody: InitiateCryptoTradeRequestBody) :
    ObsarixAPICommand<CryptoTransactionPendingModel>(listener, context) {

    override fun onExecute() {
        api.postInitiateCryptoTrade(requestBody).enqueue(this)
    }

    /**
     * A null quote is forwarded unchanged, so the listener decides how to treat it.
     */
    override fun onSuccess(responseData: CryptoTransactionPendingModel?) {
        (listener as? PostInitiateCryptoTradeCommandListener)?.onPostInitiateCryptoTradeSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? PostInitiateCryptoTradeCommandListener)?.onPostInitiateCryptoTradeFailure(error)
    }

    interface PostInitiateCryptoTradeCommandListener : BaseCommand.CommandListener {
        fun onPostInitiateCryptoTradeSuccess(responseModel: CryptoTransactionPendingModel?)

        fun onPostInitiateCryptoTradeFailure(response: ErrorResponse)
    }
}
