/*
 * Declares the calls a registration step makes to show or hide loading, pass on the eligibility
 * and user-creation responses, and set the widget model.
 */
package listeners

import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse

/**
 * What the registration steps report; CryptoRegistrationStateManager turns it into state.
 */
interface RegistrationStateListener {
    fun showLoading()
    fun hideLoading()
    fun publishUserEligibilityResponse(userEligibilityResponse: UserEligibilityResponse)
    fun publishCreateCryptoUserResponse(createCryptoUserResponse: CreateCryptoUserResponse)
    /**
     * The model is nullable, so a step may pass null here.
     */
    fun setWidgetModel(model: RegistrationWidgetModel?)
}
