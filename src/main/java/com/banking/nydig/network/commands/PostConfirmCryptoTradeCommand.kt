/*
 * Sends quoteId and the request body in one call and reports the executed trade's detail, which
 * may be null, to a PostConfirmCryptoTradeCommandListener. The request is queued with the command
 * as callback, and a failure arrives as an ErrorResponse in the listener's failure method.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel

/**
 * Executes the quote quoteId that PostInitiateCryptoTradeCommand returned.
 */
class PostConfirmCryptoTradeCommand(
    applicationContext: Context,
    listener: PostConfirmCryptoTradeCommandListener,
    private val requestBody: ConfirmCryptoTradeRequestBody,
    private val quoteId: String
) : ObsarixAPICommand<CryptoTransactionDetailModel>(listener, applicationContext) {

    override fun onExecute() {
        api.postConfirmCryptoTrade(quoteId, requestBody).enqueue(this)
    }

    /**
     * The detail returned here has the same model type that GetCryptoTransactionCommand reads.
     */
    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        (listener as? PostConfirmCryptoTradeCommandListener)?.onPostConfirmCryptoTradeSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? PostConfirmCryptoTradeCommandListener)?.onPostConfirmCryptoTradeFailure(error)
    }

    interface PostConfirmCryptoTradeCommandListener : BaseCommand.CommandListener {
        fun onPostConfirmCryptoTradeSuccess(model: CryptoTransactionDetailModel?)

        fun onPostConfirmCryptoTradeFailure(response: ErrorResponse)
    }
}
