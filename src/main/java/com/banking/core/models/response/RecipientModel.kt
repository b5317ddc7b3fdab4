package com.banking.core.models.response

/** An intra-FI transfer recipient (JSON names as in RecipientModelJsonAdapter). */
data class RecipientModel(
    val accountType: String?,
    val id: String,
    val nickName: String,
    val passCode: String,
    val accountId: String,
    val customerId: String?,
    val fiCustomerId: String,
    val fiId: String,
    val email: String?
)
