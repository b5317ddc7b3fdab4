/*
 * Fetches the registration widget configuration through getCryptoCurrencyConfiguration with the
 * SRC_REG_WIDGET source and hands the full reply to a
 * GetRegistrationWidgetConfigurationCommandListener. The request is queued with the command as
 * callback, and the listener gets either the model, which may be null, or an ErrorResponse.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.nydig.network.models.response.ObsarixResponseModel

/**
 * Reads the texts of the registration widget.
 */
class GetRegistrationWidgetConfigurationCommand(context: Context, listener: GetRegistrationWidgetConfigurationCommandListener) :
    ObsarixAPICommand<ObsarixResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration(ObsarixResponseModel.SRC_REG_WIDGET).enqueue(this)
    }

    override fun onSuccess(responseData: ObsarixResponseModel?) {
        (listener as? GetRegistrationWidgetConfigurationCommandListener)?.onGetRegistrationWidgetConfigurationSuccess(responseData)
    }

    /**
     * If the listener is of another type, the error is dropped.
     */
    override fun onFailure(error: ErrorResponse) {
        (listener as? GetRegistrationWidgetConfigurationCommandListener)?.onGetRegistrationWidgetConfigurationFailure(error)
    }

    interface GetRegistrationWidgetConfigurationCommandListener : BaseCommand.CommandListener {
        fun onGetRegistrationWidgetConfigurationSuccess(responseModel: ObsarixResponseModel?)

        fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse)
    }
}
