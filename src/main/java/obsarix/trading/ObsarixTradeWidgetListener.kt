package obsarix.trading

import com.banking.core.models.response.ErrorResponse

/**
 * Success carries no data; the trade widget is stored in AccountSession beforehand.
 */
interface ObsarixTradeWidgetListener {
    fun onTradeWidgetSuccess()

    fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse)
}
