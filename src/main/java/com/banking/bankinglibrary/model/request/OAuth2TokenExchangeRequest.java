/*
 * Obtains an OAuth2 token for an MCW transaction with method type code 1. The body is not form
 * data but a signed authorization value like the one GatewayServiceRequest puts in a header,
 * signed against the SSO signature URL for the FIID and the default product guid. The headers
 * carry a Basic authorization built from the configured MCW application token, the ATM id from the
 * transaction in OAuth2TokenExchangeInfoObj, a password grant type, a fresh transaction id and the
 * app label. MCWAuthTokenParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.bankinglibrary.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import authorization.AuthorizationBuilder;
import app.config.ConfigurationRegistry;
import app.response.BaseResponseHandler;
import app.response.MCWAuthTokenParser;
import security.AppContextHolder;
import security.AppStateCleaner;
import security.CryptoProvider;
import app.session.AppSession;

import accounts.notifications.AppIdentity;

import credentials.keys.CredentialKeysKt;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OAuth2TokenExchangeRequest extends BaseRequestCreator {

    /**
     * Declared type for the signed authorization string that getRequestBody returns.
     */
    private final static String CONTENT_TYPE = "text/html";
    private static final String OAUTH2_GRANT_TYPE = "password";

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int getNetworkTimeout() {
        return 30000;
    }

    @Override
    public int getMethodType() {
        return 1;
    }

    @Override
    public String getURL() {
        // buildApiUrl starts from a resource string, so the mStrBaseUrl field is not used here.
        return Utils.buildApiUrl(Utils.getStringResource(R.string.apigee_oauth2_url));
    }

    @Override
    public String getRequestBody() throws Exception {
        // The URL signed here is not getURL; the signature covers the SSO signature path, not the
        // token endpoint it is posted to.
        final String url = Utils.getFormattedString(R.string.sso_signature_url,
                 Utils.getStringResource(R.string.fiid),
                AppSession.getInstance().getDefaultProductGuid());
         CryptoProvider crypto = AppStateCleaner.createCryptoProvider(AppContextHolder.getAppContext());
        // The method code is passed as a literal 1, matching getMethodType, instead of calling
        // getMethodType.
        String auth = AuthorizationBuilder.buildAuthorization(crypto.getSecureValue(CredentialKeysKt.getKeyName()),
                crypto.getSecureValue(CredentialKeysKt.getSecretName()),
                AppSession.getInstance().getSessionKey(),
                AppSession.getInstance().getUserAlias(),
                url, 1);
        return auth;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        OAuth2TokenExchangeInfoObj obj = (OAuth2TokenExchangeInfoObj) mBaseInfoObj;
        MCWTransaction mcwTran = obj.getTransaction();
        // The application token comes from the configuration registry, not from the session or the
        // transaction.
        String mcwToken = ConfigurationRegistry.getConfiguration(ApigeeConfiguration.class).getMcwApplicationToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("di_fiid", Utils.getStringResource(R.string.fiid));
        headers.put("di_ficustomer", AppSession.getInstance().getDefaultProductGuid());
        // A new UUID on every call; getTidHeaderName tells the base class which header holds it.
        headers.put("di_tid", Utils.generateUuid());
        headers.put("AtmId", mcwTran.getAtmId());
        headers.put("offering_id", AppIdentity.getAppLabel());
        headers.put("Authorization", "Basic " + mcwToken);
        // The grant type travels as a header rather than in the body.
        headers.put("grant_type", OAUTH2_GRANT_TYPE);
        return headers;
    }

    @Override
    public String getTidHeaderName() {
        return Utils.getStringResource(R.string.di_tid);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new MCWAuthTokenParser();
    }

}
