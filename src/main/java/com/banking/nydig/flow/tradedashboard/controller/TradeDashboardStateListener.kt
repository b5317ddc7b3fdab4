package com.banking.nydig.flow.tradedashboard.controller

import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse

/**
 * What loading the price history reports; CryptoTradeDashboardStateManager turns it into state.
 */
interface TradeDashboardStateListener {
    fun setLoading(loading: Boolean)
    fun setHistoricalValueResponse(cryptoHistoricalValueResponse: CryptoHistoricalValueResponse)
}
