/*
 * Reads a customer's P2P accounts. getURL fills R.string.p2p_accounts_url with the FIID and
 * customer id from the P2PAccountsInfoObj, and P2PAccountsParser handles the reply; headers and
 * base URL come from P2PServiceRequest.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PAccountsParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PAccountsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PAccountsRequest extends P2PServiceRequest {

    public P2PAccountsRequest() {
        super();
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PAccountsParser();
    }

    @Override
    public String getURL () {
        // The arguments are positional, so their order must match the placeholders in the format
        // string.
        P2PAccountsInfoObj m = (P2PAccountsInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_accounts_url,
                m.getFIID(),
                m.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }
}
