/*
 * Same four string fields as Video: site ID, API key pair, queue ID.
 */
package com.banking.core.models.response

data class Voice(
    val siteId: String,
    val siteApiKeySecret: String,
    val siteApiKeyID: String,
    val queueId: String
)
