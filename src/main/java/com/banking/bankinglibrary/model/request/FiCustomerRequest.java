/*
 * Fetches one FI customer record through the gateway with method type code 2. The FIID and
 * customer id from the attached FiCustomerInfoObj fill a URL template that is appended to the base
 * URL, and FICustomerParser parses the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.FICustomerParser;

public class FiCustomerRequest extends GatewayServiceRequest{

    public FiCustomerRequest() { setMethodType(2); }

    @Override
    public String getURL() {
        FiCustomerInfoObj info = (FiCustomerInfoObj)mBaseInfoObj;
        String uploadUrl = Utils.getFormattedString(R.string.get_ficustomer_url, info.getFIID(), info.getFICustomerId());

        return mStrBaseUrl + uploadUrl;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new FICustomerParser();
    }
}
