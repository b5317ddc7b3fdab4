/*
 * Receives one transaction's detail from CryptoTransactionPresenter; success always carries a
 * non-null model, and null responses arrive as failures.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel

interface CryptoTransactionListener {

    fun onGetCryptoTransactionSuccess(responseModel: CryptoTransactionDetailModel)

    fun onGetCryptoTransactionFailure(response: ErrorResponse)
}
