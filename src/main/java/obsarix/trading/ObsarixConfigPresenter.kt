/*
 * Loads startup configuration through five commands: feature configuration, user eligibility,
 * registration widget, trade widget and per-account trade configs. Each fetch method records a
 * listener and runs a command with this presenter as the command's listener. The success handlers
 * write what they received into AccountSession, in some cases wrapped in widget models, before
 * notifying the listener. Missing or rejected data is reported as a failure built by
 * defaultErrorResponse. The feature-config, registration and eligibility handlers null their
 * listener after reporting, while the trade widget and trade-config handlers keep theirs.
 */
package obsarix.trading

import android.content.Context

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.commands.GetNydigFeatureConfigurationCommand
import com.banking.nydig.network.commands.GetRegistrationWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetTradeWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetUserEligibilityCommand
import com.banking.nydig.network.commands.GetUserTradeConfigsCommand
import com.banking.nydig.network.models.response.ObsarixResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import account.AccountSession

/**
 * A presenter to load general initial configurations/settings from server like, feature configurations,
 * registration configurations and user configurations etc
 */
class ObsarixConfigPresenter(context: Context) : ObsarixBasePresenter(context),
    GetRegistrationWidgetConfigurationCommand.GetRegistrationWidgetConfigurationCommandListener,
    GetNydigFeatureConfigurationCommand.GetObsarixFeatureConfigurationCommandListener,
    GetTradeWidgetConfigurationCommand.GetTradeWidgetConfigurationCommandListener,
    GetUserTradeConfigsCommand.GetUserTradeConfigsCommandListener,
    GetUserEligibilityCommand.GetUserEligibilityCommandListener {

    /**
     * There is one listener per request, so calling the same fetch again before it reports
     * replaces the listener, and the earlier caller hears nothing.
     */
    var featureConfigListener: ObsarixFeatureConfigListener? = null
    var eligibilityListener: UserEligibilityListener? = null
    var registrationListener: RegistrationWidgetListener? = null
    var tradeConfigsListener: UserTradeConfigsListener? = null
    var tradeWidgetListener: ObsarixTradeWidgetListener? = null

    /**
     * Gets the Nydiginvestment feature configuration setting
     *
     * **/
    fun fetchFeatureConfigs(
        listener: ObsarixFeatureConfigListener
    ) {
        this.featureConfigListener = listener
        GetNydigFeatureConfigurationCommand(context, this).execute()
    }

    /**
     * Gets the user's eligibility
     *
     * **/
    fun fetchUserEligibility(
        listener: UserEligibilityListener
    ) {
        this.eligibilityListener = listener
        GetUserEligibilityCommand(context, this).execute()
    }

    /**
     * Gets the registration widget configuration
     *
     * **/
    fun fetchRegistrationWidgetConfig(
        listener: RegistrationWidgetListener
    ) {
        this.registrationListener = listener
        GetRegistrationWidgetConfigurationCommand(context, this).execute()
    }

    /**
     * Gets the widget configurations
     *
     * **/
    fun fetchTradeWidgetConfig(
        listener: ObsarixTradeWidgetListener
    ) {
        this.tradeWidgetListener = listener
        GetTradeWidgetConfigurationCommand(context, this).execute()
    }

    override fun onGetObsarixFeatureConfigurationFailure(response: ErrorResponse) {
        featureConfigListener?.onFeatureConfigFailure(response)
        featureConfigListener = null
    }

    /**
     * There are three outcomes. If featureConfigs is present and valid, the session is updated and
     * success is reported. If it is present but invalid, a default failure is reported. If it is
     * absent or the model is null, the invoked check below reports a default failure.
     */
    override fun onGetObsarixFeatureConfigurationSuccess(responseModel: ObsarixResponseModel?) {
        // This flag records whether the listener has been notified, so that at most one success or
        // failure is sent.
        var invoked = false

        responseModel?.featureConfigs?.let {
            if (it.isValidResponse()) {
                // The session writes and processFeatureConfigs happen only for a valid response,
                // and before the listener hears success.
                AccountSession.setFeatureConfigs(it)
                // A null fiName is stored as an empty string.
                AccountSession.setFiName(it.fiName ?: "")
                processFeatureConfigs(it)
                featureConfigListener?.run {
                    invoked = true
                    onFeatureConfigSuccess()
                }
            } else {
                featureConfigListener?.run {
                    invoked = true
                    onFeatureConfigFailure(defaultErrorResponse())
                }
            }
        }
        // This is reached when featureConfigs is missing, or when no listener was set, in which
        // case this safe call also does nothing.
        if (!invoked) {
            featureConfigListener?.onFeatureConfigFailure(defaultErrorResponse())
        }

        // Agreements are handled independently of the feature configs and after the listener has
        // been notified; an invalid set is skipped without any report.
        responseModel?.agreements?.let {
            if (it.isValidResponse()) {
                processAgreements(it)
            }
        }
        // The listener is cleared last, after both sections, so every notification above goes to
        // the same listener.
        featureConfigListener = null
    }

    override fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse) {
        registrationListener?.onGetRegistrationWidgetConfigurationFailure(response)
        registrationListener = null
    }

    override fun onGetRegistrationWidgetConfigurationSuccess(responseModel: ObsarixResponseModel?) {
        // A null model or missing regWidgetConfigs skips all storage and reports a default
        // failure.
        responseModel?.regWidgetConfigs?.let {
            AccountSession.setRegSupportText(it.regSupportText ?: "")
            // The widget model is built from this presenter and the raw config, and then stored in
            // AccountSession.
            val regWidget = RegistrationWidgetModel(this, it)
            AccountSession.setRegistrationWidget(regWidget)
            registrationListener?.let { listener ->
                listener.onRegistrationWidgetSuccess()
                registrationListener = null
                return
            }
        }
        registrationListener?.onGetRegistrationWidgetConfigurationFailure(defaultErrorResponse())
        registrationListener = null
    }

    override fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse) {
        tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(response)
    }

    override fun onGetTradeWidgetConfigurationSuccess(responseModel: TradingWidgetModel?) {
        // A null model leaves the session untouched and reports a default failure.
        responseModel?.let {
            AccountSession.setGenericSupportText(it.genericSupportText ?: "")
            // Missing text and cutoff values are stored as empty strings.
            AccountSession.setSellAllCutOffPercentage(it.sellAllCutOffPercentage ?: "")
            // The stored widget is a new TradingWidgetModel built from this presenter and the
            // received model, not the received object itself.
            AccountSession.setTradingWidget(TradingWidgetModel(context = this, model = it))

            tradeWidgetListener?.run {
                onTradeWidgetSuccess()
                return
            }
        }
        tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(defaultErrorResponse())
    }

    override fun onGetUserEligibilityFailure(response: ErrorResponse) {
        eligibilityListener?.onGetUserEligibilityFailure(response)
        eligibilityListener = null
    }

    override fun onGetUserEligibilitySuccess(responseModel: ObsarixResponseModel?) {
        // The listener receives userRegConfigs rather than the whole response; a null model or
        // missing userRegConfigs becomes a default failure.
        responseModel?.userRegConfigs?.let { model ->
            eligibilityListener?.let {
                it.onUserEligibilitySuccess(model)
                eligibilityListener = null
                return
            }
        }
        eligibilityListener?.onGetUserEligibilityFailure(defaultErrorResponse())
        eligibilityListener = null
    }

    override fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse) {
        tradeConfigsListener?.onUserTradeConfigsFailure(response)
    }

    override fun onGetUserTradeConfigsCommandSuccess(responseModel: UserTradeConfigsModel?) {
        responseModel?.let {
            // The configs are stored before the listener is notified, even when no listener is
            // set.
            AccountSession.setUserTradeConfigs(it)
            tradeConfigsListener?.run {
                onUserTradeConfigsSuccess(it)
                return
            }
        }
        tradeConfigsListener?.onUserTradeConfigsFailure(defaultErrorResponse())
    }

    /**
     * Gets the user trade configs for the user's first account
     *
     * **/
    fun fetchUserTradeConfigs(
        listener: UserTradeConfigsListener
    ) {
        this.tradeConfigsListener = listener
        // The request uses the first account of the session's crypto user. If there are no
        // accounts or the id is null, the command gets an empty string.
        val accountID = AccountSession.getCryptoUser().accounts?.firstOrNull()?.id ?: ""
        GetUserTradeConfigsCommand(context, this, accountID).execute()
    }
}
