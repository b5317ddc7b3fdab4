/*
 * Receives the transaction list from CryptoTransactionPresenter; a null response is reported
 * through the failure callback instead.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel

interface CryptoTransactionsListener {

    fun onGetCryptoTransactionsSuccess(responseModel: CryptoTransactionsResponseModel)

    fun onGetCryptoTransactionsFailure(response: ErrorResponse)
}
