/*
 * Groups four non-null strings; as a data class, equality compares all four.
 */
package com.banking.core.models.response

data class Chat(
        val siteId: String,
        val siteApiKeySecret: String,
        val siteApiKeyID: String,
        val queueId: String
)
