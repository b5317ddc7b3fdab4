/*
 * Receives per-account trade configs from ObsarixConfigPresenter; success always carries a
 * non-null model, and null responses come as failures.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel

interface UserTradeConfigsListener {
    fun onUserTradeConfigsSuccess(responseModel: UserTradeConfigsModel)
    fun onUserTradeConfigsFailure(response: ErrorResponse)
}
