/*
 * Loads the receipt for the detail screen from its launch extras and reports to
 * TransactionDetailListener. A full detail model in the extras is shown at once, flagged true.
 * Otherwise a transaction id starts a fetch through CryptoTransactionPresenter, and its answer is
 * shown flagged false. With no id at all the method goes straight to onRetry.
 */
package interactors

import android.content.Context
import android.os.Bundle
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import com.banking.nydig.flow.transactiondetail.controller.TransactionDetailListener
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import obsarix.trading.CryptoTransactionListener
import obsarix.trading.CryptoTransactionPresenter
import routing.ScreenRouter

/**
 * Finds the receipt the screen was opened for: a just-confirmed trade comes whole in the extras,
 * a trade from the list comes by id and is loaded.
 */
class TransactionDetailInteractor(context: Context, private val listener: TransactionDetailListener) : CryptoTransactionListener {
    private val presenter = CryptoTransactionPresenter(context.applicationContext)

    fun processExtras(extras: Bundle) {
        @Suppress("DEPRECATION")
        val detail = extras.getParcelable<CryptoTransactionDetailModel>(ScreenRouter.KEY_TRANSACTION_DETAIL)
        if (detail != null) {
            listener.onDetailLoaded(TransactionDetailItem(detail, true))
            return
        }
        val transactionId = extras.getString(KEY_TRANSACTION_ID)
        if (transactionId == null) {
            listener.onRetry()
            return
        }
        // This onPrimaryAction is paired with the onSecondaryAction that each fetch callback below
        // sends first.
        listener.onPrimaryAction()
        presenter.fetchCryptoTransaction(this, transactionId)
    }

    override fun onGetCryptoTransactionSuccess(responseModel: CryptoTransactionDetailModel) {
        listener.onSecondaryAction()
        listener.onDetailLoaded(TransactionDetailItem(responseModel, false))
    }

    override fun onGetCryptoTransactionFailure(response: ErrorResponse) {
        // A failed fetch ends the same way as a missing id, with onRetry.
        listener.onSecondaryAction()
        listener.onRetry()
    }

    companion object {
        /**
         * CryptoTransactionsInteractor puts its extras under both of these keys.
         */
        const val KEY_TRANSACTION_ID = "TRANSACTION_ID"
        const val KEY_TRANSACTION_IS_VOID = "TRANSACTION_IS_VOID"
    }
}
