/*
 * Builds the request that exchanges a user name and password for an access token.
 * getRequestHeaders starts from the MFABaseRequest headers and adds an Authorization value built
 * with keys read from an open secure vault. It then adds optional quick-link and call-sign
 * headers. getURL supplies the same URL that goes into that header, and OAuthSessionParser reads
 * the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.AccessTokenInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.OAuthSessionParser;

import accounts.notifications.UnauthorisedLinkRecord;
import accounts.notifications.QuickLinkUtils;

import credentials.keys.CredentialKeysKt;

import vault.SecureVault;
import security.AppStateCleaner;
import security.AppContextHolder;

import authorization.AuthorizationBuilder;

public class AccessTokenRequest extends MFABaseRequest {

    /**
     * default constructor is declared. ,assigning methodType in list of given params in base class just like GET,DELETE etc
     */
    public AccessTokenRequest() {
        // Method type code 1 is also passed into the Authorization header, so the header matches
        // the method the request is sent with.
        setMethodType(1);
    }

    /**
     * Overridden method to generate Service request headers and add them.
     *
     * @return Map<String, String> - Map of headers
     */
    @Override
    public Map<String, String> getRequestHeaders()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        Map<String, String> headers = super.getRequestHeaders();
        // mBaseInfoObj must be an AccessTokenInfoObj here, or the cast throws ClassCastException.
        AccessTokenInfoObj requestObj = (AccessTokenInfoObj) mBaseInfoObj;

        SecureVault fpsFingerprintVault = AppStateCleaner.get(AppContextHolder.getVaultType());
        // The vault must be open before the consumer key and secret are read. Otherwise the call
        // fails with SecureVaultException and no headers are returned.
        if (!fpsFingerprintVault.isOpen()) {
            throw new SecureVaultException("Secure Vault Not Open", null);
        }
        // A new nonce is generated on every call, so each call yields a different header even for
        // the same credentials and URL.
        String basicAuth = AuthorizationBuilder.buildHeader(requestObj.getUserName(), requestObj.getPassword(),
                Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)), fpsFingerprintVault.read(CredentialKeysKt.getKeyName()),
                fpsFingerprintVault.read(CredentialKeysKt.getSecretName()), AuthorizationBuilder.generateNonce(), getURL(),
                getMethodType());
        headers.put(Utils.getStringResource(R.string.authorization), basicAuth);

        // The landing page and the fixed app id are sent only when a recent unauthorised quick
        // link was recorded.
        if (QuickLinkUtils.hasRecentUnauthorisedLink()) {
            UnauthorisedLinkRecord record = QuickLinkUtils.loadLastUnauthorisedLink();
            headers.put(Utils.getStringResource(R.string.gl_landing_page), record.getLandingPage());
            headers.put(Utils.getStringResource(R.string.gl_appid), "CMA");
        }

        CallSignHelper cSignHelper = CallSignHelper.INSTANCE;
        // The journey id header is added only when call sign is active and its UUID is non-empty.
        if (cSignHelper.isCallSignActive() && !TextUtils.isEmpty(cSignHelper.getUuid())) {
            headers.put(Utils.getStringResource(R.string.ad_journey_id), cSignHelper.getUuid());
        }

        return headers;
    }

    @Override
    public String getURL() {
        return mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_access_token,
                Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
    }

    @Override
    public BaseResponseHandler getResponseHandler(String inResponseStr) {
        // The response string is not inspected; every reply goes to a new OAuthSessionParser.
        return new OAuthSessionParser();
    }
}
