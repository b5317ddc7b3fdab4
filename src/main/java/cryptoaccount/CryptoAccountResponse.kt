package cryptoaccount

import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * Outcome of loading the crypto account balance.
 */
sealed class CryptoAccountResponse {
    object Idle : CryptoAccountResponse()
    object Error : CryptoAccountResponse()
    data class Success(val data: CryptoUserAccountResponseModel) : CryptoAccountResponse()
}
