/*
 * Loads the secure configuration as JSON, and EpoxyLoginHandler reads the reply. A flag fixed at
 * construction picks the URL: either a fixed epoxy path, which also marks the request as an epoxy
 * request, or a v3 path filled with the fiid and product id. getRequestHeaders asks for JSON, adds
 * the alternate credentials id, and adds the epoxy login headers once the mark is set, so getURL
 * has to run first for those headers to appear.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;

import login.EpoxyLoginHandler;

import accounts.notifications.AppIdentity;

public class SecureConfigRequest extends GatewayServiceRequest {

    /**
     * Read only in getURL(String, String). The no-argument constructor takes it from
     * Utils.isBmaEnabled at construction, so later changes to that setting do not reach this
     * instance.
     */
    private final boolean bmaEnabled;

    public SecureConfigRequest() {
        this(Utils.isBmaEnabled());
    }

    public SecureConfigRequest(boolean bmaEnabled) {
        setMethodType(2);
        setContentType("application/json");
        this.bmaEnabled = bmaEnabled;
    }

    public String getURL(String fiid, String productId) {
        String urlPath;
        if(bmaEnabled) {
            urlPath = Utils.getStringResource(R.string.secure_config_epoxy);
            // The only place in this class that sets the epoxy mark, and nothing here clears it.
            setEpoxyRequest(true);
        }else {
            urlPath = Utils.getFormattedString(R.string.secure_config_url_v3, fiid,
                    productId);
        }
        return (mStrBaseUrl + urlPath);
    }

    @Override
    public String getURL() {
        return getURL(Utils.getStringResource(R.string.fiid), AppSession.getInstance().getDefaultProductGuid());
    }

    public void addHeadersForEpoxyLoginAPI(Map<String,String> headers) {
        headers.remove(Utils.getStringResource(R.string.intuit_tid));
        headers.put("institutionId", Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        // A fresh UUID is made on each call, so building the headers twice gives two different
        // transaction ids.
        headers.put(Utils.getStringResource(R.string.transactionId), Utils.generateUuid());
        headers.put(Utils.getStringResource(R.string.callingAppId), AppIdentity.getAppLabel());
        // appId and the callingAppId header both carry the app label; the sessionId header below
        // is filled from the selected account GUID.
        headers.put("appId", AppIdentity.getAppLabel());
        headers.put(Utils.getStringResource(R.string.sessionId), AppSession.getInstance().getSelectedAccountGuid());
    }


    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        headers.put(Utils.getStringResource(R.string.accept), "application/json");
        headers.put(Utils.getStringResource(R.string.alternate_credentials_id), BiometricUtils.getAlternateCredentialsId());

        if(isEpoxyRequest()) {
            addHeadersForEpoxyLoginAPI(headers);
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj) {
        return new EpoxyLoginHandler();
    }

}
