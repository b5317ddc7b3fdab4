/*
 * Fetches the feature configuration through the shared getCryptoCurrencyConfiguration endpoint and
 * reports the whole ObsarixResponseModel to a GetObsarixFeatureConfigurationCommandListener. Only
 * the SRC_FEATURE_CONFIGS source constant selects what is read; the registration widget, trade
 * widget, user eligibility and user trade commands call the same endpoint with other constants.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.nydig.network.models.response.ObsarixResponseModel

/**
 * Reads the institution's crypto feature settings and agreements.
 */
class GetNydigFeatureConfigurationCommand(context: Context, listener: GetObsarixFeatureConfigurationCommandListener) :
    ObsarixAPICommand<ObsarixResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoCurrencyConfiguration(ObsarixResponseModel.SRC_FEATURE_CONFIGS).enqueue(this)
    }

    /**
     * The full model is passed on, unlike the trade widget command, which passes on only one
     * section.
     */
    override fun onSuccess(responseData: ObsarixResponseModel?) {
        (listener as? GetObsarixFeatureConfigurationCommandListener)?.onGetObsarixFeatureConfigurationSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetObsarixFeatureConfigurationCommandListener)?.onGetObsarixFeatureConfigurationFailure(error)
    }

    interface GetObsarixFeatureConfigurationCommandListener : BaseCommand.CommandListener {
        fun onGetObsarixFeatureConfigurationSuccess(responseModel: ObsarixResponseModel?)

        fun onGetObsarixFeatureConfigurationFailure(response: ErrorResponse)
    }
}
