/*
 * Fetches bill pay disclosures by POSTing the query from a BillPayDisclosuresInfoObj as XML;
 * DisclosuresHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.DisclosuresHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosuresInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayDisclosuresRequest extends BillPayBaseRequest {

    public BillPayDisclosuresRequest() {
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize(((BillPayDisclosuresInfoObj) mBaseInfoObj).getDisclosuresQuery());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new DisclosuresHandler();
    }

    @Override
    public String getURL() {
        // The query travels in the body, and the URL is the same documents path that
        // BillPayAcceptDisclosureRequest posts to.
        String strUrl = Utils.getStringResource(R.string.billpay_documents);
        strUrl = mStrBaseUrl + strUrl;
        return strUrl;
    }
}
