package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonClass

/**
 * All fields are required. additionalInfo is written as a nested PelnoViaVisaInfo object.
 */
@JsonClass(generateAdapter = true)
data class NewPelnoViaAccount(
    val institutionId:String,
    val institutionUserId:String,
    val accountNumber:String,
    val additionalInfo:PelnoViaVisaInfo,
)
