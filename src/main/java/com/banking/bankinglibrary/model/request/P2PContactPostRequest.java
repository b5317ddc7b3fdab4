/*
 * Sends one contact to the P2P contact endpoint. getRequestBody serializes only the contact held
 * inside P2PContactPostInfoObj, the FIID and customer id from the same object go into the URL, and
 * P2PContactParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PContactParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContactPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PContactPostRequest extends P2PServiceRequest {

    public P2PContactPostRequest() {
        super();
        setMethodType(1);
    }

    @Override
    public String getRequestBody()
            throws Exception {
        P2PContactPostInfoObj c = (P2PContactPostInfoObj)mBaseInfoObj;
        // Only the nested contact is serialized; the wrapper's FIID and customer id travel in the
        // path, not in the body.
        return serialize(c.getContact());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PContactParser();
    }

    @Override
    public String getURL () {
        P2PContactPostInfoObj c = (P2PContactPostInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_contact_post_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }

}
