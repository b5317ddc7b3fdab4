/*
 * Result of loading the price history; only Success carries data.
 */
package com.banking.nydig.flow.tradedashboard.model

import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel

/**
 * Price history shown on the trade dashboard.
 */
sealed class CryptoHistoricalValueResponse {
    /**
     * Value before any load has reported.
     */
    object NotInitialized : CryptoHistoricalValueResponse()
    object NoValue : CryptoHistoricalValueResponse()
    object Error : CryptoHistoricalValueResponse()
    data class Success(val data: CryptoHistoricalDataResponseModel) : CryptoHistoricalValueResponse()
}
