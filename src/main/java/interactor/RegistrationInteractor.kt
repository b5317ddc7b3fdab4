/*
 * Runs the crypto registration calls and turns each answer into a state for the listener.
 * initialize shows loading and asks for the widget configuration. Its success only passes the
 * widget on and leaves loading showing, while its failure ends loading with a server error. start
 * asks for eligibility, and retry creates the crypto user. Each eligibility or create outcome
 * hides loading and publishes one result, with texts taken from the widget stored in
 * AccountSession.
 */
package interactor

import android.content.Context
import account.AccountSession
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.R
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import com.banking.nydig.network.models.response.UserRegConfigsModel
import com.banking.obsarix.network.models.request.CreateCryptoUserRequestBody
import listeners.RegistrationStateListener
import obsarix.trading.CryptoCreateUserListener
import obsarix.trading.CryptoUserPresenter
import obsarix.trading.ObsarixConfigPresenter
import obsarix.trading.RegistrationWidgetListener
import obsarix.trading.UserEligibilityListener

/**
 * The registration steps: load the widget texts, check that the user may register, then create the
 * crypto user once the user signs up. Every outcome goes to the state listener.
 */
class RegistrationInteractor(context: Context, private val listener: RegistrationStateListener) :
    RegistrationWidgetListener, UserEligibilityListener, CryptoCreateUserListener {

    /**
     * Only the application context is kept, and both presenters and the string lookups use it.
     */
    private val context: Context = context.applicationContext
    private val configPresenter = ObsarixConfigPresenter(this.context)
    private val userPresenter = CryptoUserPresenter(this.context)

    fun initialize() {
        listener.showLoading()
        configPresenter.fetchRegistrationWidgetConfig(this)
    }

    fun start() {
        configPresenter.fetchUserEligibility(this)
    }

    /**
     * Signs the user up, accepting the terms the feature configuration named.
     */
    fun retry() {
        listener.showLoading()
        // With no agreements or no terms text, an empty string is sent.
        val terms = AccountSession.getAgreements()?.termsAndConditions ?: ""
        userPresenter.createCryptoUser(this, CreateCryptoUserRequestBody(true, terms))
    }

    override fun onRegistrationWidgetSuccess() {
        // Loading is not hidden here; it stays showing until a later callback hides it.
        listener.setWidgetModel(AccountSession.getRegistrationWidget())
    }

    override fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse) {
        listener.hideLoading()
        listener.publishUserEligibilityResponse(UserEligibilityResponse.ServerError)
    }

    override fun onUserEligibilitySuccess(model: UserRegConfigsModel) {
        listener.hideLoading()
        // Only an explicit true counts as eligible; false or null gives UserIsNotEligible.
        listener.publishUserEligibilityResponse(
            if (model.isRegistrationEligible == true) UserEligibilityResponse.UserIsEligible
            else UserEligibilityResponse.UserIsNotEligible
        )
    }

    override fun onGetUserEligibilityFailure(response: ErrorResponse) {
        listener.hideLoading()
        listener.publishUserEligibilityResponse(UserEligibilityResponse.ServerError)
    }

    override fun onCreateCryptoUserSuccess() {
        // Missing success texts become empty strings, while the button label always comes from
        // resources.
        val widget = AccountSession.getRegistrationWidget()
        listener.hideLoading()
        listener.publishCreateCryptoUserResponse(
            CreateCryptoUserResponse.CryptoUserCreated(
                widget.userCreatedTitle.orEmpty(),
                widget.userCreatedText.orEmpty(),
                context.getString(R.string.obsarix_dialog_ok)
            )
        )
    }

    override fun onPostCreateCryptoUserFailure(response: ErrorResponse) {
        val widget = AccountSession.getRegistrationWidget()
        listener.hideLoading()
        listener.publishCreateCryptoUserResponse(
            CreateCryptoUserResponse.CryptoUserNotCreated(
                widget.userNotCreatedTitle ?: context.getString(R.string.obsarix_server_error_title),
                widget.userNotCreatedText ?: response.localizedMessage.orEmpty(),
                context.getString(R.string.obsarix_dialog_ok)
            )
        )
    }
}
