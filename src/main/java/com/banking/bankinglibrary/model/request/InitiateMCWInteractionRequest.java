/*
 * Starts an MCW interaction for the MCWTransaction held in the attached
 * InitiateMCWInteractionInfoObj. It extends BaseRequestCreator directly instead of the gateway
 * base. Its URL joins two resource strings instead of using mStrBaseUrl, and its body is an XML
 * document built by MCWInitiateInteractionDataContainer. The headers are built from scratch rather
 * than from getCommonHeaders and carry the FIID, the default product guid, a fresh transaction id,
 * the ATM id and a bearer token taken from the transaction.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.MCW.MCWInitiateInteractionDataContainer;
import com.banking.bankinglibrary.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.response.BaseResponseHandler;
import app.response.ErrorOnlyHandler;
import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class InitiateMCWInteractionRequest extends BaseRequestCreator {

    /**
     * Declares the XML body that getRequestBody produces.
     */
    private final static String CONTENT_TYPE = "text/xml";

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
        // The method code is returned directly instead of being set in a constructor, so it stays
        // fixed at 1.
        return 1;
    }

    @Override
    public String getURL() {
        return Utils.getStringResource(R.string.apigee_base_url)
                + Utils.getStringResource(R.string.mcw_interaction_url);
    }

    @Override
    public String getRequestBody() throws Exception {
        InitiateMCWInteractionInfoObj obj = (InitiateMCWInteractionInfoObj) mBaseInfoObj;
        MCWTransaction mcwTran = obj.getTransaction();
        MCWInitiateInteractionDataContainer container = new MCWInitiateInteractionDataContainer(mcwTran);
        return MCWInitiateInteractionDataContainer.serializeInitiateInteraction(container);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        InitiateMCWInteractionInfoObj obj = (InitiateMCWInteractionInfoObj) mBaseInfoObj;
        MCWTransaction mcwTran = obj.getTransaction();
        Map<String, String> headers = new HashMap<>();
        headers.put("di_fiid", Utils.getStringResource(R.string.fiid));
        headers.put("di_ficustomer", AppSession.getInstance().getDefaultProductGuid());
        // A new UUID is made on every call, so two calls to getRequestHeaders yield two different
        // transaction ids.
        headers.put("di_tid", Utils.generateUuid());
        headers.put("AtmId", mcwTran.getAtmId());
        headers.put("Authorization", "Bearer " + mcwTran.getOAuth2Token());
        return headers;
    }

    @Override
    public String getTidHeaderName() {
        // Names the header that carries the per-request transaction id set in getRequestHeaders.
        return Utils.getStringResource(R.string.di_tid);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new ErrorOnlyHandler();
    }

}
