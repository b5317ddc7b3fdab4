/*
 * Holds two prices as Doubles and the variation as a String, all required.
 */
package com.banking.obsarix.network.models.response.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoHistoricalDataResponseModel(
	val currentPrice: Double,
	val oldPrice: Double,
	val variationPercentage: String
)
