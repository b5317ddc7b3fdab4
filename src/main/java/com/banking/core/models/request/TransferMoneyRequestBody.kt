package com.banking.core.models.request

/** A transfer between accounts (Epoxy transfers API). */
data class TransferMoneyRequestBody(
    val amount: Double,
    val fromAccountId: String?,
    val memo: String?,
    val transferType: String?,
    val paymentOption: String?,
    val transferCategory: String?,
    val toAccountId: String?,
    val payOffAmount: String?,
    val fromFiCustomerId: String?,
    val toFiCustomerId: String?
)
