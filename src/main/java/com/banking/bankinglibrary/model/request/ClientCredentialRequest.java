/*
 * Requests client credentials through the MFA request base with method type 1. getRequestHeaders
 * builds an Authorization header from the user name, password, TOTP token id, one-time passcode,
 * fiid and this request's own URL, and may add a CallSign journey id. The reply's content type
 * decides the parser: XML, plain text, or none.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.ClientCredentialParser;
import app.response.ClientCredentialSuccessParser;

import authorization.AuthorizationBuilder;

public class ClientCredentialRequest extends MFABaseRequest {

    /**
     * Default Constructor
     */
    public ClientCredentialRequest() {
        setMethodType(1);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws GWSecurityException, UnknownHostException, SecureVaultException {
        Map<String, String> requestHeaders = super.getRequestHeaders();
        ClientCredentialInfoObj clientCredentialInfoObj = (ClientCredentialInfoObj) mBaseInfoObj;
        // With no info object the Authorization header is skipped, and the request carries only
        // the inherited headers and the optional journey id.
        if (clientCredentialInfoObj != null) {
            // getURL is called here as well, so the header is built for the same URL the request
            // targets.
            final String authorization = AuthorizationBuilder.buildAuthorizationHeader(clientCredentialInfoObj.getUserName(),
                    clientCredentialInfoObj.getPassword(), clientCredentialInfoObj.getTotpTokenId(),
                    clientCredentialInfoObj.getOneTimePasscode(), Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)), getURL());
            requestHeaders.put(Utils.getStringResource(R.string.authorization), authorization);
        }

        CallSignHelper callSign = CallSignHelper.INSTANCE;
        if (callSign.isCallSignActive() && !TextUtils.isEmpty(callSign.getUuid())) {
            requestHeaders.put(Utils.getStringResource(R.string.ad_journey_id), callSign.getUuid());
        }
        return requestHeaders;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseType) {
        // responseType must be non-null and must equal one of the two types exactly apart from
        // case, so "application/xml; charset=UTF-8" matches neither and yields null, which callers
        // must expect.
        if (responseType.equalsIgnoreCase("application/xml")) {
            return new ClientCredentialParser(getRequestType());
        }
        else if (responseType.equalsIgnoreCase("text/plain")) {
            return new ClientCredentialSuccessParser();
        }
        else {
            return null;
        }
    }

    @Override
    public String getURL() {
            return mStrBaseUrl
                    + Utils.getFormattedString(R.string.client_credential, Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
    }

}
