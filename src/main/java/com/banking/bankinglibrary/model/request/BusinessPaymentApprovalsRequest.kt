package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.BusinessPaymentApprovalsResponseParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BusinessPaymentApprovalsInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * The items waiting for the business user's approval (request type 2021)
 */
class BusinessPaymentApprovalsRequest : GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        val baseInfoObj = mBaseInfoObj as BusinessPaymentApprovalsInfoObj
        return mStrBaseUrl + Utils.getFormattedString(R.string.biz_payment_approvals_url, baseInfoObj.getFIID(), baseInfoObj.getAuthId())
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return BusinessPaymentApprovalsResponseParser()
    }
}
