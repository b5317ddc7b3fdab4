/*
 * Models a check image response as a wrapper holding optional front and back image strings, and
 * extends BaseResponse.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckImageResponseModel(
        val checkImageResponse: CheckImageResponse)
    : BaseResponse() {

    data class CheckImageResponse(
        val chkImageFront: String?,
        val chkImageBack: String?
    )
}
