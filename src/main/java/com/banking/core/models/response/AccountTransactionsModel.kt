package com.banking.core.models.response

/** A page of an account's history from the Epoxy history API. */
data class AccountTransactionsModel(
    val accountId: String? = null,
    val transactions: List<AccountTransactionModel> = emptyList(),
    val moreTransactionsAvailable: Boolean = false
) : BaseResponse()
