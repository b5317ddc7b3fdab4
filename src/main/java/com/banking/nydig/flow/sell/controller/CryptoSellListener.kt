/*
 * Callbacks for loading trade configs: start, success, failure, loaded configs and a retry
 * request.
 */
package com.banking.nydig.flow.sell.controller

import com.banking.nydig.network.models.response.UserTradeConfigsModel

interface CryptoSellListener {
    fun onLoadStarted()
    fun onLoadSucceeded()
    fun onLoadFailed()
    fun onTradeConfigsLoaded(state: UserTradeConfigsModel)
    fun onRetry()
}
