/*
 * Holds the user, account, host account, side and amount sent to confirm a crypto trade.
 */
package com.banking.obsarix.network.models.request

data class ConfirmCryptoTradeRequestBody(
    val userId: String,
    val accountId: String,
    val hostAccountId: String,
    val side: String,
    val amount: Double
)
