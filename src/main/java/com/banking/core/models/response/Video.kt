/*
 * Immutable value holding a site ID, API key pair and queue ID.
 */
package com.banking.core.models.response

data class Video(
    val siteId: String,
    val siteApiKeySecret: String,
    val siteApiKeyID: String,
    val queueId: String
)
