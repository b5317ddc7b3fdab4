/*
 * Connects callers to five crypto network commands: listing transactions, fetching one
 * transaction, initiating a trade, confirming a trade and loading historical price data. Each
 * public method stores the caller's listener in a field and starts a command with this presenter
 * as that command's listener. The matching override then forwards the result to the stored
 * listener. Only one listener per operation is kept, so starting the same operation again before
 * it reports replaces the earlier caller. Success callbacks turn a null model into a failure built
 * by defaultErrorResponse, except for historical data, which passes null on.
 */
package obsarix.trading

import android.content.Context

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.nydig.network.commands.GetCryptoTransactionCommand
import com.banking.nydig.network.commands.GetCryptoTransactionsCommand
import com.banking.nydig.network.commands.PostConfirmCryptoTradeCommand
import com.banking.nydig.network.commands.PostInitiateCryptoTradeCommand
import com.banking.obsarix.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.obsarix.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel
import account.AccountSession
import logging.Logger

class CryptoTransactionPresenter(
    context: Context
) : ObsarixBasePresenter(context),
    GetCryptoTransactionsCommand.Listener,
    GetCryptoTransactionCommand.Listener,
    PostInitiateCryptoTradeCommand.PostInitiateCryptoTradeCommandListener,
    PostConfirmCryptoTradeCommand.PostConfirmCryptoTradeCommandListener,
    GetCryptoHistoricalDataCommand.GetCryptoHistoricalDataCommandListener {

    /**
     * These fields are public and are also set by the fetch methods, so assigning one directly
     * changes where that operation's next result goes.
     */
    var transactionsListener: CryptoTransactionsListener? = null
    var transactionListener: CryptoTransactionListener? = null
    var initiateTradeListener: CryptoInitiateTradeListener? = null
    var confirmTradeListener: CryptoConfirmTradeListener? = null
    var historicalDataListener: CryptoHistoricalDataListener? = null

    /**
     * Confirms the trade for the quote named by quoteId; the outcome arrives in
     * onPostConfirmCryptoTradeSuccess or onPostConfirmCryptoTradeFailure.
     */
    fun confirmCryptoTrade(
        listener: CryptoConfirmTradeListener,
        quoteId: String,
        confirmCryptoTradeRequestBody: ConfirmCryptoTradeRequestBody
    ) {
        // The listener is stored before execute so that it is in place before any callback can
        // arrive.
        this.confirmTradeListener = listener
        PostConfirmCryptoTradeCommand(
            applicationContext = context,
            listener = this,
            requestBody = confirmCryptoTradeRequestBody,
            quoteId = quoteId
        ).execute()
    }

    /**
     * Starts a trade; the pending model the command returns reaches
     * onPostInitiateCryptoTradeSuccess.
     */
    fun initiateCryptoTrade(
        listener: CryptoInitiateTradeListener,
        initiateCryptoTradeRequestBody: InitiateCryptoTradeRequestBody
    ) {
        this.initiateTradeListener = listener
        PostInitiateCryptoTradeCommand(context, this, initiateCryptoTradeRequestBody).execute()
    }

    /**
     * Gets the historical data for the crypto currency
     *
     * **/
    fun fetchHistoricalData(
        listener: CryptoHistoricalDataListener,
        lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum
    ) {
        this.historicalDataListener = listener
        GetCryptoHistoricalDataCommand(context, this, lookbackEnum).execute()
    }

    fun fetchCryptoTransaction(
        listener: CryptoTransactionListener,
        transactionId: String
    ) {
        this.transactionListener = listener
        GetCryptoTransactionCommand(context, this, transactionId).execute()
    }

    override fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse) {
        historicalDataListener?.onHistoricalDataFailure(response)
    }

    override fun onGetCryptoHistoricalDataCommandSuccess(responseModel: CryptoHistoricalDataResponseModel?) {
        // Unlike the other success paths, a null model is forwarded as null rather than turned
        // into a failure, and the listener is left set.
        historicalDataListener?.onHistoricalDataSuccess(responseModel)
    }

    override fun onGetCryptoTransactionFailure(errorResponse: ErrorResponse) {
        transactionListener?.onGetCryptoTransactionFailure(errorResponse)
        // Clearing the field releases the caller, and any later stray callback then reaches no
        // one.
        transactionListener = null
    }

    override fun onGetCryptoTransactionSuccess(responseModel: CryptoTransactionDetailModel?) {
        // The return inside these inline lambdas exits the whole method, so the fallback below
        // runs only when the model is null or no listener is set. For example, with a model and a
        // listener the listener gets success and the method exits. With a null model the listener
        // gets defaultErrorResponse(). With no listener, the fallback's safe call does nothing.
        responseModel?.let { model ->
            transactionListener?.let {
                it.onGetCryptoTransactionSuccess(model)
                transactionListener = null
                return
            }
        }
        transactionListener?.onGetCryptoTransactionFailure(defaultErrorResponse())
        transactionListener = null
    }

    override fun onGetCryptoTransactionsFailure(errorResponse: ErrorResponse) {
        // The failure is logged before it is forwarded, so it is recorded even when no listener is
        // set.
        Logger.d("Crypto transactions request failed: %s", errorResponse.localizedMessage)
        transactionsListener?.onGetCryptoTransactionsFailure(errorResponse)
        transactionsListener = null
    }

    override fun onGetCryptoTransactionsSuccess(responseModel: CryptoTransactionsResponseModel?) {
        // This follows the same pattern as the single-transaction success: a non-null model with a
        // listener is delivered as success, and every other case becomes a default failure.
        responseModel?.let { model ->
            transactionsListener?.let {
                it.onGetCryptoTransactionsSuccess(model)
                transactionsListener = null
                return
            }
        }
        transactionsListener?.onGetCryptoTransactionsFailure(defaultErrorResponse())
        transactionsListener = null
    }

    override fun onPostConfirmCryptoTradeFailure(response: ErrorResponse) {
        confirmTradeListener?.onPostConfirmCryptoTradeFailure(response)
    }

    /**
     * Here the outer it is the model. With a listener set, the method returns early; otherwise a
     * null model produces a default failure. confirmTradeListener stays set afterwards.
     */
    override fun onPostConfirmCryptoTradeSuccess(model: CryptoTransactionDetailModel?) {
        model?.let {
            confirmTradeListener?.let { listener ->
                listener.onPostConfirmCryptoTradeSuccess(it)
                return
            }
        }
        confirmTradeListener?.onPostConfirmCryptoTradeFailure(defaultErrorResponse())
    }

    override fun onPostInitiateCryptoTradeFailure(response: ErrorResponse) {
        initiateTradeListener?.onPostInitiateCryptoTradeFailure(response)
    }

    /**
     * This uses the same early-return pattern as the confirm path; initiateTradeListener is not
     * cleared.
     */
    override fun onPostInitiateCryptoTradeSuccess(model: CryptoTransactionPendingModel?) {
        model?.let {
            initiateTradeListener?.let { listener ->
                listener.onPostInitiateCryptoTradeSuccess(model)
                return
            }
        }
        initiateTradeListener?.onPostInitiateCryptoTradeFailure(defaultErrorResponse())
    }

    /**
     * This is the function called by client to get crypto transactions list
     *
     * **/
    fun fetchCryptoTransactions(
        listener: CryptoTransactionsListener
    ) {
        this.transactionsListener = listener

        // The request uses the first account of the session's crypto user. If there are no
        // accounts or the id is null, an empty string is sent in its place.
        val accountId = AccountSession.getCryptoUser().accounts?.firstOrNull()?.id ?: ""
        val userId = AccountSession.getCryptoUser().id
        // A null user id is likewise replaced by an empty string before the command runs.
        GetCryptoTransactionsCommand(context, this, accountId, userId ?: "").execute()
    }
}
