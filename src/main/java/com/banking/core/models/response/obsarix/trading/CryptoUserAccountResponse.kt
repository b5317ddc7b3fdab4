/*
 * Models a response body as a list of account results, each holding string metadata plus Long
 * balance and quantity.
 */
package com.banking.core.models.response.obsarix.trading

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoUserAccountResponse(
    val results: List<Result>
) {
    @JsonClass(generateAdapter = true)
    data class Result(
        val id: String,
        val created: String,
        val status: String,
        val balance: Long,
        val quantity: Long,
        val assetSymbol: String,
        val assetName: String
    )
}
