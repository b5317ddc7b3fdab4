package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel

/**
 * Success always gets the quote; a reply without one becomes the default failure.
 */
interface CryptoInitiateTradeListener {
    fun onPostInitiateCryptoTradeSuccess(transactionPending: CryptoTransactionPendingModel)

    fun onPostInitiateCryptoTradeFailure(error: ErrorResponse)
}
