package com.banking.bankinglibrary.model.request

import app.response.ApprovalCountResponseParser
import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * How many items wait for the business user's approval (request type 2012); BusinessPaymentApprovalsRequest
 * asks the same way for the items themselves
 */
open class ApprovalCountRequest : GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    /** The URL resource, formatted with the FI id and the user's auth id */
    protected open val urlResource = R.string.biz_approval_count_url

    override fun getURL(): String {
        val baseInfoObj = mBaseInfoObj as AccountDetailsInfoObj
        return mStrBaseUrl + Utils.getFormattedString(urlResource, baseInfoObj.getFIID(), baseInfoObj.getAuthId())
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return ApprovalCountResponseParser()
    }
}
