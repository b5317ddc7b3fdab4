/*
 * Holds terms-of-service acceptance; the URL has a default, so JSON may leave it out.
 */
package com.banking.obsarix.network.models.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCryptoUserRequestBody(
    val termsOfServiceAcceptance: Boolean,
    val termsOfServiceURL: String = ""
)
