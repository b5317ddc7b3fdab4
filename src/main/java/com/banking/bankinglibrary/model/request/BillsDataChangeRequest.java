/*
 * Asks the bill-pay service for its data-change information with method type 2 at a fixed path,
 * with no body and no info object read.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.BillsDataChangeParser;

public class BillsDataChangeRequest extends BillPayBaseRequest {
    public BillsDataChangeRequest() {
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseType) {
        return new BillsDataChangeParser();
    }

    @Override
    public String getURL() {
        // Looked up on each call rather than cached in a static field.
        String billPayDataChange = Utils.getStringResource(R.string.billpay_data_change);
        return mStrBaseUrl + billPayDataChange;
    }
}
