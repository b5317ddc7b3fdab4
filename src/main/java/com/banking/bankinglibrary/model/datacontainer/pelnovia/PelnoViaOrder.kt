package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonClass
import java.util.Date

/** A mobile cash withdrawal order with its access code (JSON names as in PelnoViaOrderJsonAdapter). */
@JsonClass(generateAdapter = true)
data class PelnoViaOrder(
    val id: String,
    val institutionId: String,
    val institutionUserId: String,
    val orderType: PelnoViaOrderType,
    val pelnoViaCustomerId: String,
    val accessCode: String,
    val accessCodeType: PelnoViaAccessCodeType,
    val accessCodeExpiresTimeUtc: Date,
    val orderStatus: PelnoViaOrderStatus
)
