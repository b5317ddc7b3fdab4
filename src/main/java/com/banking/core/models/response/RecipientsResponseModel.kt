/*
 * Holds the recipients list, which is read from the JSON key recipientsResponse.
 */
package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecipientsResponseModel(
        @Json(name = "recipientsResponse") val recipientsList: List<RecipientModel>
) : BaseResponse()
