/*
 * Pairs a subscriberReferenceId with an ssoPayload; both are non-null strings.
 */
package com.banking.core.models.response

data class ResponseDataList(
    val subscriberReferenceId: String,
    val ssoPayload: String
)
