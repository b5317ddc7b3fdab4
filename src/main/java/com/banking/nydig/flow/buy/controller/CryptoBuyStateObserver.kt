package com.banking.nydig.flow.buy.controller

import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * What loading the buy screen's trade accounts reports; CryptoBuyStateManager turns it into state.
 */
interface CryptoBuyStateObserver {
    fun showLoading()
    fun hideLoading()
    fun showDataLoaded()
    fun showServerError()
    fun onUserTradeConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel)
}
