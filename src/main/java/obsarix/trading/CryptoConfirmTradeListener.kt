package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel

/**
 * Success always gets the executed trade; a reply without one becomes the default failure.
 */
interface CryptoConfirmTradeListener {
    fun onPostConfirmCryptoTradeSuccess(transactionDetailModel: CryptoTransactionDetailModel)

    fun onPostConfirmCryptoTradeFailure(error: ErrorResponse)
}
