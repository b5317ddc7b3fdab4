/*
 * Base for the P2P payment requests that send a body. It serializes the P2PPaymentPostInfoObj
 * after stamping it with the fiid, targets the add-payment path and parses the reply with
 * P2PPaymentParser. Subclasses in this package replace the URL, and some also replace the handler
 * or headers.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PPaymentParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PPaymentPostRequest extends P2PServiceRequest {

    public P2PPaymentPostRequest() {
        super();
        setMethodType(1);
    }

    @Override
    public String getRequestBody()
            throws Exception {
        P2PPaymentPostInfoObj c = (P2PPaymentPostInfoObj)mBaseInfoObj;
        // Overwrites the caller's FIID on the shared info object just before serializing, so the
        // body carries the value of R.string.fiid.
        c.setFIID(Utils.getStringResource(R.string.fiid));
        return serialize(c);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PPaymentParser();
    }

    @Override
    public String getURL () {
        P2PPaymentPostInfoObj c = (P2PPaymentPostInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_add_payment_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }
}
