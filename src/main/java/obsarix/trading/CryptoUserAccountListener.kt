/*
 * Receives a crypto account from CryptoUserPresenter, which has already passed it to
 * AccountSession; null responses arrive as failures.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel

interface CryptoUserAccountListener {

    fun onCryptoUserAccountSuccess(responseModel: CryptoUserAccountResponseModel)

    fun onCryptoUserAccountFailure(response: ErrorResponse)

}
