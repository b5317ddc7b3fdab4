/*
 * Requests P2P FI data keyed only by the FIID. getURL fills R.string.p2p_fi_url with that one
 * value, and P2PFIParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PFIParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PFIInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PFIRequest extends P2PServiceRequest {

    public P2PFIRequest() {
        super();
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PFIParser();
    }

    @Override
    public String getURL () {
        // Unlike the other P2P requests in this package, this path carries no customer id.
        P2PFIInfoObj c = (P2PFIInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_fi_url,
                c.getFIID());
        String url = mStrBaseUrl + path;
        return url;
    }
}
