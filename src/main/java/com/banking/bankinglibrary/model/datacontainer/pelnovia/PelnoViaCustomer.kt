package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id and status use different JSON keys, pelnoViaCustomerId and customerStatus.
 */
@JsonClass(generateAdapter = true)
data class PelnoViaCustomer(
    @Json(name = "pelnoViaCustomerId")
    val id: String,

    val institutionId: String,
    val institutionUserId: String,

    @Json(name = "customerStatus")
    val status: PelnoViaCustomerStatus
)
