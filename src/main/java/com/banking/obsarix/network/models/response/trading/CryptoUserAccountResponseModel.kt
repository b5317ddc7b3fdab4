/*
 * Wraps a list of results, where each Result needs all seven fields, including an asset symbol and
 * name, with balance and quantity held as Doubles.
 */
package com.banking.obsarix.network.models.response.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoUserAccountResponseModel(
	val results: List<Result>
) {
	@JsonClass(generateAdapter = true)
	data class Result(
		val id: String,
		val created: String,
		val status: String,
		val balance: Double,
		val quantity: Double,
		val assetSymbol: String,
		val assetName: String
	)
}
