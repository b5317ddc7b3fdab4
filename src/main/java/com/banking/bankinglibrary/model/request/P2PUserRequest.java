/*
 * Reads the P2P user record for one customer. getURL fills R.string.p2p_user_url with the FIID and
 * customer id from P2PUserInfoObj, and P2PUserParser handles the reply; P2PUserRiskStatusRequest
 * extends this class.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PUserParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PUserRequest extends P2PServiceRequest {

    public P2PUserRequest() {
        super();
        setMethodType(2);
    }


    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PUserParser();
    }

    @Override
    public String getURL () {
        // mBaseInfoObj must be a P2PUserInfoObj, also in subclasses that reuse this path.
        P2PUserInfoObj c = (P2PUserInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_user_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }


}
