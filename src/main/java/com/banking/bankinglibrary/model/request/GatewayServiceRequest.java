/*
 * Base for requests sent through the gateway. By default it supplies a null body and builds signed
 * headers from the shared AppSession and the stored credentials. getRequestHeaders calls the
 * subclass's getURL and getMethodType, so both must be ready before headers are requested, and the
 * signature covers that URL and method code. The addBMAHeaders helpers add extra identity headers,
 * but only while TIN mode is on.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import authorization.AuthorizationBuilder;
import security.AppContextHolder;
import security.AppStateCleaner;
import security.CryptoProvider;
import app.session.AppSession;

import credentials.keys.CredentialKeysKt;

import java.net.UnknownHostException;
import java.util.Map;

public abstract class GatewayServiceRequest extends BaseRequestCreator {
    @Override
    public String getRequestBody() throws Exception{
        // Null body; subclasses that send data override this.
        return null;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> commonHeaders = getCommonHeaders();
        CryptoProvider crypto = AppStateCleaner.createCryptoProvider(AppContextHolder.getAppContext());
        // The vault check throws only when a user is logged in; when no user is logged in, signing
        // continues.
        if(!crypto.isOpen() && AppSession.getInstance().isLoggedIn())
            throw new SecureVaultException("Secure Vault Not Open", null);

        // The signature uses the stored key and secret, the session key and alias, and this
        // request's own URL and method code.
        String auth = AuthorizationBuilder.buildAuthorization(crypto.getSecureValue(CredentialKeysKt.getKeyName()),
                crypto.getSecureValue(CredentialKeysKt.getSecretName()),
                AppSession.getInstance().getSessionKey(),
                AppSession.getInstance().getUserAlias(),
                getURL(),
                getMethodType());
        commonHeaders.put(Utils.getStringResource(R.string.authorization), auth);

        // The session id header carries the selected account guid and is sent only when a user is
        // logged in.
        if(AppSession.getInstance().isLoggedIn()){
            commonHeaders.put(Utils.getStringResource(R.string.intuit_seesionId), AppSession.getInstance().getSelectedAccountGuid());
        }

        return commonHeaders;
    }

    public void addBMAHeaders(Map<String, String> headers) {
        addBMAHeaders(headers, false);
    }

    public void addBMAHeaders(Map<String, String> headers, boolean isRetail) {
        // Nothing is added outside TIN mode. Passing isRetail as true only leaves out the user
        // type header.
        if (AppSession.getInstance().isTinModeEnabled()){
            AppSession session = AppSession.getInstance();
            headers.put("intuit_authid", session.getCardGuid());
            headers.put("di_bb_companyid", session.getBusinessCustomer().getCompanyId());
            headers.put("di_segmentid", session.getFiCustomer().getSegmentId());
            if (!isRetail) {
                headers.put("intuit_ifs_usertype", session.getBusinessCustomer().getRole());
            }
        }
    }

    public void addRetailBMAHeaders(Map<String, String> headers) {
        addBMAHeaders(headers, true);
    }
}
