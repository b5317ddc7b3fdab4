/*
 * Signals a crypto-user fetch result; success carries no data, since the user goes to
 * AccountSession.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse

interface CryptoUserListener {

    fun onCryptoUserSuccess()

    fun onGetCryptoUserFailure(response: ErrorResponse)

}
