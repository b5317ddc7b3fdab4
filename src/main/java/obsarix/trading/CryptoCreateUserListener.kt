package obsarix.trading

import com.banking.core.models.response.ErrorResponse

/**
 * Success carries no data; the created user is already in AccountSession.
 */
interface CryptoCreateUserListener {
    fun onCreateCryptoUserSuccess()

    fun onPostCreateCryptoUserFailure(response: ErrorResponse)
}
