/*
 * Requests the price history for one lookback period and hands the reply to a
 * GetCryptoHistoricalDataCommandListener. onExecute queues the request with the command itself as
 * callback, and onSuccess or onFailure then forwards the result, which may be a null model, to the
 * listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel

/**
 * Reads the current price and the price at the start of the lookback period.
 */
class GetCryptoHistoricalDataCommand(
    context: Context,
    listener: GetCryptoHistoricalDataCommandListener,
    private val lookback: CryptoHistoricalDataLookbackEnum
) : ObsarixAPICommand<CryptoHistoricalDataResponseModel>(listener, context) {

    override fun onExecute() {
        // The enum's value string is sent, not its name: WEEK goes out as 1W.
        api.getCryptoHistoricalData(lookback.value).enqueue(this)
    }

    /**
     * If the stored listener is not a GetCryptoHistoricalDataCommandListener, the as? cast yields
     * null and the result is dropped.
     */
    override fun onSuccess(responseData: CryptoHistoricalDataResponseModel?) {
        (listener as? GetCryptoHistoricalDataCommandListener)?.onGetCryptoHistoricalDataCommandSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetCryptoHistoricalDataCommandListener)?.onGetCryptoHistoricalDataCommandFailure(error)
    }

    /**
     * The lookback periods offered on the dashboard; value is what the lookback query takes.
     */
    enum class CryptoHistoricalDataLookbackEnum(val value: String) {
        DAY("1D"),
        WEEK("1W"),
        MONTH("1M"),
        YEAR("1Y")
    }

    interface GetCryptoHistoricalDataCommandListener : BaseCommand.CommandListener {
        fun onGetCryptoHistoricalDataCommandSuccess(responseModel: CryptoHistoricalDataResponseModel?)

        fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse)
    }
}
