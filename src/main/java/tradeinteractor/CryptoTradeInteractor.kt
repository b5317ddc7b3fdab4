/*
 * Turns the trade screen's network calls into listener events. initialize() reports that loading
 * started and requests the feature configs. Their success calls onRetry, which
 * CryptoTradeStateManager uses to post cryptoUserRequested. The three get methods are called
 * separately and never touch the loading flag. Each of their successes and failures maps to a
 * response value for the listener, and only a feature config failure reports onLoadFailed.
 */
package tradeinteractor

import android.content.Context
import app.trade.TradeDataListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import obsarix.trading.CryptoUserListener
import obsarix.trading.CryptoUserPresenter
import obsarix.trading.ObsarixConfigPresenter
import obsarix.trading.ObsarixFeatureConfigListener
import obsarix.trading.ObsarixTradeWidgetListener
import obsarix.trading.UserTradeConfigsListener
import java.net.HttpURLConnection

/**
 * The trade screen's requests: the feature configs, then (as the screen asks) the crypto user, the
 * trade widget and the user's trade configs. Each outcome goes to the TradeDataListener.
 */
class CryptoTradeInteractor(context: Context, private val listener: TradeDataListener) :
    ObsarixFeatureConfigListener, CryptoUserListener, ObsarixTradeWidgetListener, UserTradeConfigsListener {

    /**
     * One presenter serves the feature, widget and user trade configs. Both presenters take the
     * application context instead of the one passed in.
     */
    private val configPresenter = ObsarixConfigPresenter(context.applicationContext)
    private val userPresenter = CryptoUserPresenter(context.applicationContext)

    fun initialize() {
        listener.onLoadStarted()
        configPresenter.fetchFeatureConfigs(this)
    }

    fun getCryptoCurrencyUser() {
        userPresenter.fetchCryptoUser(this)
    }

    fun getTradeWidgetConfigs() {
        configPresenter.fetchTradeWidgetConfig(this)
    }

    fun getUserTradeConfigs() {
        configPresenter.fetchUserTradeConfigs(this)
    }

    override fun onFeatureConfigSuccess() {
        // Passes no data; the listener treats this as the go-ahead for the user request.
        listener.onRetry()
    }

    override fun onFeatureConfigFailure(response: ErrorResponse) {
        listener.onLoadFailed()
    }

    override fun onCryptoUserSuccess() {
        listener.onCryptoUserLoaded(CryptoCurrencyUserResponse.Success)
    }

    /**
     * Not found means the user has no crypto user yet and must register first.
     */
    override fun onGetCryptoUserFailure(response: ErrorResponse) {
        // Example: a 404 code gives UserDoesNotExist, while 500 or any other code gives
        // ServerError.
        listener.onCryptoUserLoaded(
            if (response.code == HttpURLConnection.HTTP_NOT_FOUND) CryptoCurrencyUserResponse.UserDoesNotExist
            else CryptoCurrencyUserResponse.ServerError
        )
    }

    override fun onTradeWidgetSuccess() {
        listener.onWidgetConfigsLoaded(TradeWidgetConfigsResponse.Success)
    }

    override fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse) {
        // The failure response is dropped, and only ServerError reaches the listener.
        listener.onWidgetConfigsLoaded(TradeWidgetConfigsResponse.ServerError)
    }

    override fun onUserTradeConfigsSuccess(responseModel: UserTradeConfigsModel) {
        // The model is converted by UserTradeConfigsResponse.from; in CryptoTradeStateManager this
        // is the step that ends loading.
        listener.onUserConfigsLoaded(UserTradeConfigsResponse.from(responseModel))
    }

    override fun onUserTradeConfigsFailure(response: ErrorResponse) {
        listener.onUserConfigsLoaded(UserTradeConfigsResponse.ServerError)
    }
}
