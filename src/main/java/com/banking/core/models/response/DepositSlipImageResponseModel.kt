/*
 * Deposit slip image response that reuses the check image wire names: the keys checkImageResponse,
 * chkImageFront and chkImageBack map onto differently named properties, alongside an optional
 * integer imageSides.
 */
package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DepositSlipImageResponseModel(
        @Json(name = "checkImageResponse") val depositSlipImageResponse: DepositSlipImageResponse)
    : BaseResponse() {

    data class DepositSlipImageResponse(
        val imageSides: Int?,
        @Json(name = "chkImageFront") val depositSlipImageFront: String?,
        @Json(name = "chkImageBack") val depositSlipImageBack: String?
    )

}
