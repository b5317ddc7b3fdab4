package com.banking.core.models.response

/** A recurring (scheduled) transfer as the Epoxy transfers API sends it. */
data class SubscriptionModel(
    val subscriptionId: String? = null,
    val fromAccountId: String? = null,
    val toAccountId: String? = null,
    val amount: String? = null,
    val memo: String? = null,
    val frequency: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val numberOfTransactions: String? = null,
    val subscriptionActions: List<String>? = null
)
