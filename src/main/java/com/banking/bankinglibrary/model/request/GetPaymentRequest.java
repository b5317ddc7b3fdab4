/*
 * Fetches one bill payment by id with method type code 2. The payment id from GetPaymentInfoObj
 * fills the get_payment_url template, and SchedulePaymentConfirmationHandler parses the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.GetPaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.SchedulePaymentConfirmationHandler;

public class GetPaymentRequest extends BillPayBaseRequest {

    public GetPaymentRequest() { setMethodType(2); }

    @Override
    public String getURL() {
        GetPaymentInfoObj info = (GetPaymentInfoObj)mBaseInfoObj;

        String uploadUrl = Utils.getFormattedString(R.string.get_payment_url, info.getPaymentId());

        return mStrBaseUrl + uploadUrl;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new SchedulePaymentConfirmationHandler();
    }
}
