package obsarix.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserRegConfigsModel

/**
 * Success gets the user's registration configs, which say whether the user may register.
 */
interface UserEligibilityListener {
    fun onUserEligibilitySuccess(model: UserRegConfigsModel)

    fun onGetUserEligibilityFailure(response: ErrorResponse)
}
