/*
 * Receives the outcome of a historical price-data fetch from CryptoTransactionPresenter; a null
 * success model is passed through unchanged.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel

interface CryptoHistoricalDataListener {

    fun onHistoricalDataSuccess(responseModel: CryptoHistoricalDataResponseModel?)

    fun onHistoricalDataFailure(response: ErrorResponse)
}
