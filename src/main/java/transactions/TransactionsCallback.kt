/*
 * Receives the outcome of a crypto transactions request, either a response model or an error.
 */
package transactions

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel

interface TransactionsCallback {
    fun onSuccess(model: CryptoTransactionsResponseModel?)
    fun onError(error: ErrorResponse?)
}
