/*
 * Requests the user's Zelle token from the gateway. The path is built from the FI id and the
 * session's default product GUID, and each answer goes to a new ZelleTokenParser.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.ZelleTokenParser;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Fetches the user's Zelle token (1113); ZelleTokenParser reads the JSON answer.
 */
public class ZelleTokenRequest extends GatewayServiceRequest {

    public ZelleTokenRequest() {
        setMethodType(2);
    }

    @Override
    public String getURL() {
        // The GUID is read from the session singleton each time the URL is built, not when the
        // request is constructed.
        return mStrBaseUrl + Utils.getFormattedString(R.string.zelle_token_url, Utils.getStringResource(R.string.fiid),
                AppSession.getInstance().getDefaultProductGuid());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new ZelleTokenParser();
    }
}
