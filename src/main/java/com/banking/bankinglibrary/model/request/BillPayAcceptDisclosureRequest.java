/*
 * POSTs acceptance of bill pay disclosures: the body is the accept-disclosure data from a
 * BillPayDisclosureAcceptInfoObj serialized to XML, and AcceptDisclosureStatusParser reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.AcceptDisclosureStatusParser;
import app.response.BaseResponseHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosureAcceptInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayAcceptDisclosureRequest extends BillPayBaseRequest {

    public BillPayAcceptDisclosureRequest() {
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize(((BillPayDisclosureAcceptInfoObj) mBaseInfoObj).getAcceptDisclosureData());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new AcceptDisclosureStatusParser();
    }

    @Override
    public String getURL() {
        // Same documents path as BillPayDisclosuresRequest uses; only the body tells the two
        // requests apart.
        String strUrl = Utils.getStringResource(R.string.billpay_documents);
        strUrl = mStrBaseUrl + strUrl;
        return strUrl;
    }
}
