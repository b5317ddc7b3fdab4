/*
 * Sends the user's approve or decline decision. The URL is the base URL plus a formatted resource
 * built from the normalized FI id and the auth id. The body is the serialized
 * BusinessApprovalDeclineInfoObj, sent as XML, while the Accept header asks for JSON. The reply
 * goes to BusinessApprovalDeclineResponseParser.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.BusinessApprovalDeclineResponseParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BusinessApprovalDeclineInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * Approves or declines an item waiting for the business user's approval (request type 2022)
 */
class BusinessApprovalDeclineRequest : GatewayServiceRequest() {
    init {
        setMethodType(1)
        setContentType("application/xml")
    }

    override fun getURL(): String {
        // mBaseInfoObj must be a BusinessApprovalDeclineInfoObj; any other type throws a
        // ClassCastException here and in getRequestBody.
        val baseInfoObj = mBaseInfoObj as BusinessApprovalDeclineInfoObj
        // The FI id goes through Utils.normalizeDiPrefix first, whereas ApprovalCountRequest
        // passes its FI id unchanged.
        return mStrBaseUrl + Utils.getFormattedString(R.string.biz_approval_decision_url,
            Utils.normalizeDiPrefix(baseInfoObj.getFIID()), baseInfoObj.getAuthId())
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getRequestBody(): String = serialize(mBaseInfoObj as BusinessApprovalDeclineInfoObj)

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return BusinessApprovalDeclineResponseParser()
    }
}
