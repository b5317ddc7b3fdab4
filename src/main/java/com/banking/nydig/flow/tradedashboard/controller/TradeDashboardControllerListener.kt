/*
 * Actions the dashboard view reports to its controller; CryptoTradeDashboardFragmentController
 * implements them, and its selectLookback also fetches again.
 */
package com.banking.nydig.flow.tradedashboard.controller

import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand

/**
 * The trade dashboard's user actions.
 */
interface TradeDashboardControllerListener {
    fun refresh()
    fun buy()
    fun sell()
    fun openChart()
    fun selectLookback(lookback: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum)
}
