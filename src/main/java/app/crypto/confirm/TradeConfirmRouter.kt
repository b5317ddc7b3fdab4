package app.crypto.confirm

import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import java.lang.ref.WeakReference

/**
 * Turns the trade flow's results into the confirm screen's state. The state manager is held
 * weakly; once it is gone the results are dropped.
 */
class TradeConfirmRouter {
    private var stateManager: WeakReference<CryptoTradeConfirmStateManager> = WeakReference(null)

    fun setStateManager(stateManager: WeakReference<CryptoTradeConfirmStateManager>) {
        this.stateManager = stateManager
    }

    fun showLoading() {
        stateManager.get()?.loading?.postValue(true)
    }

    fun hideLoading() {
        stateManager.get()?.loading?.postValue(false)
    }

    /**
     * A new quote clears an earlier retry prompt.
     */
    fun showPendingTransaction(transaction: CryptoTransactionPendingModel) {
        stateManager.get()?.apply {
            retryError.postValue(false)
            pendingTransaction.postValue(transaction)
            contentLoaded.postValue(true)
        }
    }

    /**
     * The quote costs more than the checking account holds: the user may only ask again.
     */
    fun showInsufficientBalance() {
        stateManager.get()?.retryError?.postValue(true)
    }

    /**
     * A failed quote or execution ends the screen.
     */
    fun showError() {
        stateManager.get()?.apply {
            loading.postValue(false)
            fatalError.postValue(true)
        }
    }

    fun showTransactionDetail(detail: CryptoTransactionDetailModel) {
        stateManager.get()?.apply {
            loading.postValue(false)
            transactionDetail.postValue(detail)
        }
    }
}
