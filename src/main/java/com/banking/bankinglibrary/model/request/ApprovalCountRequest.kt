package com.banking.bankinglibrary.model.request

import app.response.ApprovalCountResponseParser
import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * How many items wait for the business user's approval (request type 2012)
 */
class ApprovalCountRequest : GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        val baseInfoObj = mBaseInfoObj as ApprovalCountInfoObj
        return mStrBaseUrl + Utils.getFormattedString(R.string.biz_approval_count_url, baseInfoObj.getFIID(), baseInfoObj.getAuthId())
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
