/*
 * Holds the transaction list; Moshi generates its adapter because generateAdapter is true.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoTransactionsResponseModel(
        val transactions: List<CryptoTransactionSummaryModel>
)
