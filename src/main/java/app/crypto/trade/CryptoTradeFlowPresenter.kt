/*
 * Runs a two-step crypto trade: initiating asks the repository for a quote, confirming carries it
 * out, and the repository reports each result through the listener callbacks. State is kept
 * between the steps in lateinit fields: the initiate request body, the pending transaction, and
 * its id as quoteId. Order matters: presenter and repository must be assigned first,
 * updateInitialTransactionRequested must run before the initiate success callback arrives, and
 * confirmCryptoTrade only works after a successful initiate. Otherwise, reading an unset lateinit
 * field throws UninitializedPropertyAccessException.
 */
package app.crypto.trade

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.obsarix.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import com.banking.obsarix.network.models.response.InitialTransactionRequested

import app.crypto.confirm.TradeConfirmRouter
import account.AccountSession

import obsarix.trading.CryptoConfirmTradeListener
import obsarix.trading.CryptoTransactionPresenter
import obsarix.trading.CryptoInitiateTradeListener

class CryptoTradeFlowPresenter: CryptoInitiateTradeListener, CryptoConfirmTradeListener {
    lateinit var presenter: TradeConfirmRouter
    lateinit var repository: CryptoTransactionPresenter
    private lateinit var quoteId: String
    private lateinit var initialTransactionRequested: InitialTransactionRequested
    private lateinit var initiateCryptoTrade: InitiateCryptoTradeRequestBody
    lateinit var pendingTransaction: CryptoTransactionPendingModel

    fun initiateCryptoTrade(amount: Double?, quantity: Double?, type: String) {
        presenter.showLoading()

        // A missing user id or account id becomes an empty string. The body is kept so that
        // confirm can reuse its userId, accountId and side.
        initiateCryptoTrade = InitiateCryptoTradeRequestBody(
            AccountSession.getCryptoUser().id ?: "",
            AccountSession.getCryptoUser().accounts?.firstOrNull()?.id ?: "",
            type,
            amount,
            quantity
        )

        repository.initiateCryptoTrade(this, initiateCryptoTrade)
    }

    fun confirmCryptoTrade(hostAccountId: String) {
        presenter.showLoading()

        // The confirmed total is the one from the pending quote's receipt, not the amount or
        // quantity first requested.
        val confirmBody = ConfirmCryptoTradeRequestBody(
            initiateCryptoTrade.userId,
            initiateCryptoTrade.accountId,
            hostAccountId,
            initiateCryptoTrade.side,
            pendingTransaction.receipt.total
        )

        repository.confirmCryptoTrade(this, quoteId, confirmBody)
    }

    fun updateInitialTransactionRequested(initialTransactionRequested: InitialTransactionRequested) {
        this.initialTransactionRequested = initialTransactionRequested
    }

    override fun onPostInitiateCryptoTradeSuccess(transactionPending: CryptoTransactionPendingModel) {
        pendingTransaction = transactionPending
        // The pending id becomes the quote id that confirmCryptoTrade sends.
        quoteId = pendingTransaction.id
        presenter.showPendingTransaction(transactionPending)
        presenter.hideLoading()

        // The quote is shown either way, and the warning comes on top of it. For example, a
        // receipt total of 150 against a checking balance of 100 shows the insufficient balance
        // warning.
        if (pendingTransaction.receipt.total > initialTransactionRequested.checkingAccountBalance) {
            presenter.showInsufficientBalance()
        }
    }

    override fun onPostInitiateCryptoTradeFailure(error: ErrorResponse) {
        presenter.showError()
    }

    override fun onPostConfirmCryptoTradeSuccess(transactionDetailModel: CryptoTransactionDetailModel) {
        presenter.showTransactionDetail(transactionDetailModel)
    }

    override fun onPostConfirmCryptoTradeFailure(error: ErrorResponse) {
        presenter.showError()
    }
}
