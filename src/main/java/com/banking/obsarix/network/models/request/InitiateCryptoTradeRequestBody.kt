/*
 * Holds the user, account, side and a nullable amount or quantity to start a crypto trade.
 */
package com.banking.obsarix.network.models.request

data class InitiateCryptoTradeRequestBody(
    val userId: String,
    val accountId: String,
    val side: String,
    val amount: Double?,
    val quantity: Double?
)
