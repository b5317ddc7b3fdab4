/*
 * Lists P2P payments page by page. getURL formats R.string.p2p_payments_url with the FIID,
 * customer id, offset, limit and the flag from isReturnTotalContactCount, and P2PPaymentsParser
 * reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PPaymentsParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PPaymentsRequest extends P2PServiceRequest {

    public P2PPaymentsRequest() {
        super();
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PPaymentsParser();
    }

    @Override
    public String getURL () {
        P2PPaymentsInfoObj c = (P2PPaymentsInfoObj)mBaseInfoObj;
        // The argument order must match the placeholders of p2p_payments_url; offset and limit
        // come from the caller's info object.
        String path = Utils.getFormattedString(
                R.string.p2p_payments_url,
                c.getFIID(),
                c.getFICustomerId(),
                c.getPageOffset(),
                c.getPageLimit(),
                c.isReturnTotalContactCount());
        String url = mStrBaseUrl + path;
        return url;
    }
}
