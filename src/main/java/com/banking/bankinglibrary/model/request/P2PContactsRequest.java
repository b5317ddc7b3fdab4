/*
 * Fetches a page of P2P contacts. getURL passes the FIID, customer id, page offset, page limit and
 * total-count flag, in that order, to the p2p_contacts_url format, and P2PContactsParser handles
 * the response.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PContactsParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContactsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PContactsRequest extends P2PServiceRequest {

    public P2PContactsRequest() {
        super();
        setMethodType(2);
    }


    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PContactsParser();
    }

    @Override
    public String getURL () {
        P2PContactsInfoObj c = (P2PContactsInfoObj) mBaseInfoObj;
        // Paging depends on the caller setting offset and limit on the info object before the URL
        // is built; the boolean is formatted into the path alongside them.
        String path = Utils.getFormattedString(
                R.string.p2p_contacts_url,
                c.getFIID(),
                c.getFICustomerId(),
                c.getPageOffset(),
                c.getPageLimit(),
                c.isReturnTotalContactCount());
        String url = mStrBaseUrl + path;
        return url;
    }
}
