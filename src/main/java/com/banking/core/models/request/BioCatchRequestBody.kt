package com.banking.core.models.request

/** Asks the behavioural risk service (MeltaTec) for its verdict on an action of a session. */
data class BioCatchRequestBody(
    val sessionId: String?,
    val customerId: String?,
    val context: String?,
    val eventTag: String?,
    val deviceKind: String?,
    val language: String?,
    val version: String?
)
