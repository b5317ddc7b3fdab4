package com.banking.obsarix.network.models.response

/**
 * Side of a crypto trade. The server sends and takes it as a lowercase word ("buy", "sell"); any
 * other word parses to UNKNOWN.
 */
enum class CryptoTransactionSide {
    BUY,
    SELL,
    UNKNOWN;

    companion object {
        @JvmStatic
        fun parseTransactionSide(side: String?): CryptoTransactionSide =
            values().firstOrNull { it != UNKNOWN && it.name.equals(side, ignoreCase = true) } ?: UNKNOWN
    }
}
