package com.banking.obsarix.network.models.response

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * One row of the crypto transactions list. settled stays null until the trade has settled, so a
 * null settled marks a pending trade; a void is sent as its own row with transactionType "void"
 * and the transactionId of the trade it voids.
 */
data class CryptoTransactionSummaryModel(
    val id: String,
    val transactionId: String,
    val accountId: String,
    val created: String,
    val settled: String?,
    val symbol: String,
    val quantity: Double,
    val amount: Double,
    val status: String,
    val transactionType: String,
    val side: String,
    val receipt: CryptoTransactionReceipt
) {
    val isVoid: Boolean
        get() = transactionType.equals(TYPE_VOID, ignoreCase = true)

    val isPending: Boolean
        get() = settled == null

    fun getParsedSide(): CryptoTransactionSide = CryptoTransactionSide.parseTransactionSide(side)

    fun getCreatedDate(zone: String): ZonedDateTime = parseCreatedDate(created, zone)

    /**
     * True when the list holds a void row for the same trade.
     */
    fun hasAssociatedVoidedTransaction(transactions: List<CryptoTransactionSummaryModel>): Boolean =
        transactions.any { it !== this && it.isVoid && it.transactionId == transactionId }

    companion object {
        const val TYPE_VOID = "void"
    }
}

/**
 * created is an ISO-8601 date-time with an offset, e.g. "2021-03-04T15:20:00Z"; the result is the
 * same instant in the given zone.
 */
internal fun parseCreatedDate(created: String, zone: String): ZonedDateTime =
    OffsetDateTime.parse(created).atZoneSameInstant(ZoneId.of(zone))
