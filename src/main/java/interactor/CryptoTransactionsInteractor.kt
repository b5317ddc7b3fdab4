/*
 * Connects the crypto transactions screen to CryptoTransactionPresenter. fetchTransactions asks
 * the presenter, and the answer comes back through the two listener methods, which pass the model
 * or the error on to the callback unchanged. openTransactionDetail starts the detail screen by
 * class name, putting the id and void flag under the keys TransactionDetailInteractor defines.
 */
package interactor

import android.content.Context
import android.content.Intent
import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel
import interactors.TransactionDetailInteractor
import obsarix.trading.CryptoTransactionPresenter
import obsarix.trading.CryptoTransactionsListener
import routing.ScreenRouter
import transactions.TransactionsCallback

/**
 * Loads the crypto transactions list and opens one transaction's receipt.
 */
class CryptoTransactionsInteractor(context: Context, private val callback: TransactionsCallback) : CryptoTransactionsListener {
    /**
     * Built from the application context, which is the only context this object keeps.
     */
    private val presenter = CryptoTransactionPresenter(context.applicationContext)

    fun fetchTransactions() {
        presenter.fetchCryptoTransactions(this)
    }

    fun openTransactionDetail(context: Context, transactionId: String, isVoid: Boolean) {
        val intent = Intent().setClassName(context.packageName, ScreenRouter.CRYPTO_TRANSACTION_DETAIL)
            .putExtra(TransactionDetailInteractor.KEY_TRANSACTION_ID, transactionId)
            .putExtra(TransactionDetailInteractor.KEY_TRANSACTION_IS_VOID, isVoid)
        context.startActivity(intent)
    }

    override fun onGetCryptoTransactionsSuccess(responseModel: CryptoTransactionsResponseModel) {
        callback.onSuccess(responseModel)
    }

    override fun onGetCryptoTransactionsFailure(response: ErrorResponse) {
        callback.onError(response)
    }
}
