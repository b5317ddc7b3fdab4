/*
 * Account record read from JSON: id, creation time and status strings, balance and quantity as
 * doubles, and the asset's symbol and name.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Account(
        val id: String,
        val created: String,
        val status: String,
        val balance: Double,
        val quantity: Double,
        val assetSymbol: String,
        val assetName: String
)
