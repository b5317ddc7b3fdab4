package com.banking.core.models.response

/** The card services (Ondot) session: tokens, domain and the session data list. */
data class OndotSessionsResponse(
    val appToken: String = "",
    val fiToken: String = "",
    val domain: String = "",
    val message: String? = null,
    val responseDataList: List<ResponseDataList> = emptyList()
)
