package com.banking.nydig.network.models.response

/**
 * The user's trading rights and the checking accounts offered for trades. Every field may be
 * missing from the reply.
 */
data class UserTradeConfigsModel(
    val isBuyEligible: Boolean?,
    val isSellEligible: Boolean?,
    val hasValidAddress: Boolean?,
    val hasValidCheckingAccount: Boolean?,
    val checkingAccounts: List<CheckingAccountsModel>?
)
