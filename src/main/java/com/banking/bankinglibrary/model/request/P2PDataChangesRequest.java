/*
 * Requests P2P data changes for one customer with method type 2 and no body override. getURL
 * formats R.string.p2p_datachanges_url with the FIID and customer id, and P2PDataChangesParser
 * reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PDataChangesParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PDataChangesInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PDataChangesRequest extends P2PServiceRequest {

    public P2PDataChangesRequest() {
        super();
        setMethodType(2);
    }


    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PDataChangesParser();
    }

    @Override
    public String getURL () {
        // An mBaseInfoObj of any type other than P2PDataChangesInfoObj throws ClassCastException
        // here.
        P2PDataChangesInfoObj c = (P2PDataChangesInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_datachanges_url,
                c.getFIID(),
                c.getFICustomerId());

        String url = mStrBaseUrl + path;
        return url;
    }
}
