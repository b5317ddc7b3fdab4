package trade

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.sell.controller.CryptoSellListener
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import obsarix.trading.ObsarixConfigPresenter
import obsarix.trading.UserTradeConfigsListener

/**
 * Loads the user's trade configs for the sell screen. A loaded config marks the screen's data as
 * loaded (through onRetry, the state's data-loaded signal).
 */
class CryptoSellInteractor(context: Context, private val listener: CryptoSellListener) : UserTradeConfigsListener {
    private val presenter = ObsarixConfigPresenter(context.applicationContext)

    fun loadTradeConfigs() {
        listener.onLoadStarted()
        presenter.fetchUserTradeConfigs(this)
    }

    override fun onUserTradeConfigsSuccess(responseModel: UserTradeConfigsModel) {
        listener.onTradeConfigsLoaded(responseModel)
        listener.onLoadSucceeded()
        listener.onRetry()
    }

    override fun onUserTradeConfigsFailure(response: ErrorResponse) {
        listener.onLoadSucceeded()
        listener.onLoadFailed()
    }
}
