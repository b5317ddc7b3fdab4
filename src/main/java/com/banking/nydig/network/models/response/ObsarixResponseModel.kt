package com.banking.nydig.network.models.response

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.obsarix.network.models.response.AgreementsModel

/**
 * Reply of the crypto configuration request; the src parameter of the request decides which of
 * the parts are filled.
 */
data class ObsarixResponseModel(
    val tradeWidgetConfigs: TradingWidgetModel?,
    val featureConfigs: FeatureConfigsModel?,
    val regWidgetConfigs: RegistrationWidgetModel?,
    val userRegConfigs: UserRegConfigsModel?,
    val userTradeConfigs: UserTradeConfigsModel?,
    val agreements: AgreementsModel?
) {
    companion object {
        /** Values of the configuration request's src parameter: which part to send. */
        const val SRC_FEATURE_CONFIGS = "featureConfigs"
        const val SRC_REG_WIDGET = "regWidgetConfigs"
        const val SRC_TRADE_WIDGET = "tradeWidgetConfigs"
        const val SRC_USER_REG = "userRegConfigs"
        const val SRC_USER_TRADE = "userTradeConfigs"
    }
}
