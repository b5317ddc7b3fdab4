package tradestate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.trade.TradeDataListener
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import tradeinteractor.CryptoTradeInteractor

/**
 * State of the trade screen's loading chain: user, widget configs, user trade configs. Values are
 * posted, so the interactor may report from any thread.
 */
class CryptoTradeStateManager : ViewModel(), TradeDataListener {
    var interactor: CryptoTradeInteractor? = null

    val loading = MutableLiveData(false)
    val serverError = MutableLiveData(false)
    val cryptoUserRequested = MutableLiveData(false)
    val showSpeedbump = MutableLiveData(false)
    val cryptoCurrencyUserResponse = MutableLiveData<CryptoCurrencyUserResponse>(CryptoCurrencyUserResponse.NotInitialized)
    val tradeWidgetConfigsResponse = MutableLiveData<TradeWidgetConfigsResponse>(TradeWidgetConfigsResponse.NotInitialized)
    val userTradeConfigsResponse = MutableLiveData<UserTradeConfigsResponse>(UserTradeConfigsResponse.NotInitialized)

    override fun onLoadStarted() {
        loading.postValue(true)
    }

    override fun onLoadFailed() {
        loading.postValue(false)
        serverError.postValue(true)
    }

    override fun onCryptoUserLoaded(data: CryptoCurrencyUserResponse) {
        cryptoCurrencyUserResponse.postValue(data)
    }

    override fun onWidgetConfigsLoaded(data: TradeWidgetConfigsResponse) {
        tradeWidgetConfigsResponse.postValue(data)
    }

    /**
     * The chain ends here; a user who may trade is then offered the speedbump.
     */
    override fun onUserConfigsLoaded(data: UserTradeConfigsResponse) {
        loading.postValue(false)
        userTradeConfigsResponse.postValue(data)
        if (data == UserTradeConfigsResponse.Success) {
            showSpeedbump.postValue(true)
        }
    }

    /**
     * Starts (or starts again) the chain with the user request.
     */
    override fun onRetry() {
        cryptoUserRequested.postValue(true)
    }

    override fun onDismissed() {
        loading.postValue(false)
    }
}
