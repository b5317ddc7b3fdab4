/*
 * Fetches the configuration for the SRC_TRADE_WIDGET source and passes on only its trade widget
 * section. The request is queued with the command as callback. On success the listener receives a
 * TradingWidgetModel rather than the whole reply, and on failure it receives the ErrorResponse.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.nydig.network.models.response.ObsarixResponseModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel

/**
 * Reads the texts and limits of the trade widget; the listener gets the widget part of the reply.
 */
class GetTradeWidgetConfigurationCommand(context: Context, listener: GetTradeWidgetConfigurationCommandListener) :
    ObsarixAPICommand<ObsarixResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration(ObsarixResponseModel.SRC_TRADE_WIDGET).enqueue(this)
    }

    /**
     * The listener gets null both when the body is null and when the body has no
     * tradeWidgetConfigs, and it cannot tell these cases apart.
     */
    override fun onSuccess(responseData: ObsarixResponseModel?) {
        (listener as? GetTradeWidgetConfigurationCommandListener)?.onGetTradeWidgetConfigurationSuccess(responseData?.tradeWidgetConfigs)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetTradeWidgetConfigurationCommandListener)?.onGetTradeWidgetConfigurationFailure(error)
    }

    interface GetTradeWidgetConfigurationCommandListener : BaseCommand.CommandListener {
        fun onGetTradeWidgetConfigurationSuccess(responseModel: TradingWidgetModel?)

        fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse)
    }
}
