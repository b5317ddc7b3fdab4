package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.InitiateOtpResponseParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * Verifies the one-time passcode of the business user's token (request type 2024); the answer
 * carries the MFA status and the short-lived token an approval is then sent with
 */
class VerifyOTPRequest : GatewayServiceRequest() {
    init {
        setMethodType(1)
        setContentType("application/xml")
    }

    override fun getURL(): String {
        val baseInfoObj = mBaseInfoObj as VerifyOTPInfoObj
        return mStrBaseUrl + Utils.getFormattedString(R.string.biz_verify_otp_url,
            Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)), baseInfoObj.getAuthId())
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        return headerParams
    }

    override fun getRequestBody(): String = serialize(mBaseInfoObj as VerifyOTPInfoObj)

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return InitiateOtpResponseParser()
    }
}
