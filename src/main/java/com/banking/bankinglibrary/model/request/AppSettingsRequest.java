/*
 * Fetches app settings for the session's default product under this institution's FIID, adding BMA
 * headers in TIN mode and parsing the reply with AppSettingsParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.AppSettingsParser;
import app.response.BaseResponseHandler;

public class AppSettingsRequest extends GatewayServiceRequest {

    public AppSettingsRequest() {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException {

        AppSession appSession = AppSession.getInstance();
        // In TIN mode, BMA headers are added in place to the base headers. Otherwise the base
        // headers are returned as built.
        if (appSession.isTinModeEnabled()) {
            Map<String, String> headers = super.getRequestHeaders();
            super.addBMAHeaders(headers);
            return headers;
        }
        return super.getRequestHeaders();
    }

    @Override
    public String getURL() {
        // The FIID string resource is used without normalizeDiPrefix. The product GUID is read
        // from the session each time the URL is built.
        return mStrBaseUrl + Utils.getFormattedString(R.string.regdd_text_url,
                Utils.getStringResource(R.string.fiid), AppSession.getInstance().getDefaultProductGuid());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String inResponseStr) {
        return new AppSettingsParser();
    }
}
