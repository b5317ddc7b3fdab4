/*
 * Inherits method type 2, the headers and P2PUserParser from P2PUserRequest; its getURL builds the
 * same p2p_user_url path from the FIID and customer id.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PUserRiskStatusRequest extends P2PUserRequest {

    @Override
    public String getURL () {
        P2PUserInfoObj c = (P2PUserInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_user_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }
}
