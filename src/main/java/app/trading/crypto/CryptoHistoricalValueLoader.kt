/*
 * Loads historical crypto values for a lookback period and turns the result into dashboard state.
 * fetchHistoricalData switches loading on and passes itself to repository as the callback. The
 * success or failure callback then publishes a Success, NoValue or Error response and switches
 * loading off. Both lateinit fields must be set before the first fetch.
 */
package app.trading.crypto

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel
import com.banking.nydig.flow.tradedashboard.controller.TradeDashboardStateListener
import obsarix.trading.CryptoHistoricalDataListener
import obsarix.trading.CryptoTransactionPresenter

class CryptoHistoricalValueLoader : CryptoHistoricalLookbackListener, CryptoHistoricalDataListener {

    internal lateinit var repository: CryptoTransactionPresenter

    internal lateinit var presenter: TradeDashboardStateListener

    override fun fetchHistoricalData(lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum) {
        presenter.setLoading(true)
        repository.fetchHistoricalData(this, lookbackEnum)
    }

    /**
     * A null model is a successful call with nothing to show, so it maps to NoValue rather than
     * Error.
     */
    override fun onHistoricalDataSuccess(model: CryptoHistoricalDataResponseModel?) {
        if (model != null) {
            presenter.setHistoricalValueResponse(CryptoHistoricalValueResponse.Success(model))
            presenter.setLoading(false)
        } else {
            presenter.setHistoricalValueResponse(CryptoHistoricalValueResponse.NoValue)
            presenter.setLoading(false)
        }
    }

    /**
     * The error body isn't passed on, so presenter only receives the Error state.
     */
    override fun onHistoricalDataFailure(error: ErrorResponse) {
        presenter.setHistoricalValueResponse(CryptoHistoricalValueResponse.Error)
        presenter.setLoading(false)
    }

}
