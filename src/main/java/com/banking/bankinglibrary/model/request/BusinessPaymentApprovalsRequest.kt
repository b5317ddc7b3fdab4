package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.BusinessPaymentApprovalsResponseParser
import com.banking.bankinglibrary.R

/**
 * The items waiting for the business user's approval (request type 2021)
 */
class BusinessPaymentApprovalsRequest : ApprovalCountRequest() {
    override val urlResource = R.string.biz_payment_approvals_url

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return BusinessPaymentApprovalsResponseParser()
    }
}
