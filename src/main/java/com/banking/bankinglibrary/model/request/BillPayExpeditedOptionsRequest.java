/*
 * GETs the expedited payment options of one payee, formatting its id from a
 * BillPayExpeditedOptionsInfoObj into the resource path; ExpeditedPaymentOptionsHandler reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.ExpeditedPaymentOptionsHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayExpeditedOptionsRequest extends BillPayBaseRequest {

    public BillPayExpeditedOptionsRequest() {
        setMethodType(REQUEST_METHOD_GET);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new ExpeditedPaymentOptionsHandler();

    }

    @Override
    public String getURL() {
        // As a GET, the payee id placed in the path is how this request names its target.
        BillPayExpeditedOptionsInfoObj queryObj = (BillPayExpeditedOptionsInfoObj) mBaseInfoObj;

        String strUrl = Utils.getFormattedString(R.string.bill_pay_payee_expedited_payment_options,
                queryObj.getPayeeId());
        strUrl = mStrBaseUrl + strUrl;
        return strUrl;
    }
}
