/*
 * Callbacks through which a trade data load reports progress: its start, its failure, each of
 * three response types as it arrives, and retry and dismissal signals.
 */
package app.trade

import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse

interface TradeDataListener {
    fun onLoadStarted()
    fun onLoadFailed()
    fun onWidgetConfigsLoaded(data: TradeWidgetConfigsResponse)
    fun onUserConfigsLoaded(data: UserTradeConfigsResponse)
    fun onCryptoUserLoaded(data: CryptoCurrencyUserResponse)
    fun onRetry()
    fun onDismissed()
}
