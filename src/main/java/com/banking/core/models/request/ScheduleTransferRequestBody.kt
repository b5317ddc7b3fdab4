package com.banking.core.models.request

/** Creates or updates a recurring (scheduled) transfer. */
data class ScheduleTransferRequestBody(
    val subscriptionId: String? = null,
    val fromAccountId: String? = null,
    val toAccountId: String? = null,
    val amount: String? = null,
    val memo: String? = null,
    val frequency: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val numberOfTransactions: String? = null
)
