package com.banking.nydig.network.models.response

/**
 * A checking account the user can trade from or to.
 */
data class CheckingAccountsModel(
    val accountId: String,
    val accountName: String,
    val accountNumber: String,
    val availableBalance: Double
)
