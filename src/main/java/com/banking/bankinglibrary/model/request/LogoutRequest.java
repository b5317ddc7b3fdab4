/*
 * Logs out by sending method type code 3 to the retrieve_access_token URL for the normalized FIID,
 * then passes the reply to FireAndForgetHandler.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.FireAndForgetHandler;

public class LogoutRequest extends GatewayServiceRequest {

    public LogoutRequest() {
        setMethodType(3);
    }

    @Override
    public String getURL() {
        String callingContext = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid));
        String url = Utils.getFormattedString(R.string.retrieve_access_token, callingContext);
        return mStrBaseUrl + url;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new FireAndForgetHandler();
    }
}
