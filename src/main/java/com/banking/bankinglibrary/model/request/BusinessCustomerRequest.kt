/*
 * Fetches the business customer of the logged-in user with method type 2 and JSON content. The URL
 * is formatted from the FI id and the auth id, and the reply goes to
 * BusinessCustomerResponseParser.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.BusinessCustomerResponseParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * The business customer of the logged-in business user (request type 1103): its company and the user's role
 */
class BusinessCustomerRequest : GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        // The request fails with a ClassCastException unless mBaseInfoObj is a
        // BusinessCustomerInfoObj.
        val baseInfoObj = mBaseInfoObj as BusinessCustomerInfoObj
        return mStrBaseUrl + Utils.getFormattedString(R.string.biz_customer_url, baseInfoObj.getFIID(), baseInfoObj.getAuthId())
    }

    /**
     * Unlike the approval requests, this adds no BMA headers; it only sets Accept to JSON on top
     * of the base headers.
     */
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return BusinessCustomerResponseParser()
    }
}
