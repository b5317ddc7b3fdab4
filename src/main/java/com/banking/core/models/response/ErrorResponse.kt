package com.banking.core.models.response

/**
 * Error result of a core network command: the HTTP or local status code, the server's message
 * and the message to show.
 */
data class ErrorResponse(
    val code: Int? = null,
    val message: String? = null,
    val localizedMessage: String? = null
)
