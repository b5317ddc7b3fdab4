package com.banking.obsarix.network.models.response

/**
 * The quote returned when a trade is initiated. It stays open for timeToLive seconds; confirming
 * it by id executes the trade.
 */
data class CryptoTransactionPendingModel(
    val id: String,
    val userId: String,
    val accountId: String,
    val side: String,
    val created: String,
    val expiration: String,
    val timeToLive: Int,
    val status: String,
    val symbol: String,
    val quantity: Double,
    val price: Double,
    val receipt: CryptoTransactionReceipt,
    val notional: CurrencyAmount
)
