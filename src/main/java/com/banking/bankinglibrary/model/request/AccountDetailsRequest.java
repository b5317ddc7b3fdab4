/*
 * Requests account details for one customer of one financial institution, using values from an
 * AccountDetailsInfoObj. addExtraHeaders extends the base gateway headers, and the response parser
 * is told which customer owns the accounts.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.AccountDetailsParser;
import app.response.BaseResponseHandler;

public class AccountDetailsRequest extends GatewayServiceRequest {

    /**
     * This is false when the request is built with the no-argument constructor. When true, a
     * no-cache Cache-Control header is added.
     */
    private boolean mIsClearCacheRequest;

    /**
     * Adds to the map it is given and returns that same map. In TIN mode, the BMA headers depend
     * on whether the retail TIN is selected in the info object.
     */
    private Map<String, String> addExtraHeaders(Map<String, String> headers) {
        AccountDetailsInfoObj requestObj = (AccountDetailsInfoObj) mBaseInfoObj;
        if (mIsClearCacheRequest) {
            headers.put(Utils.getStringResource(R.string.cache_control),
                    Utils.getStringResource(R.string.no_cache));
        }
        if (AppSession.getInstance().isTinModeEnabled()) {
            addBMAHeaders(headers, requestObj.isRetailTinSelected());
        }

        return headers;
    }

    /**
     * Passing true adds the no-cache header on every header build for this request.
     */
    public AccountDetailsRequest(boolean isClearCacheRequest) {
        setMethodType(2);
        mIsClearCacheRequest = isClearCacheRequest;
    }

    public AccountDetailsRequest() {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException {
        return addExtraHeaders(super.getRequestHeaders());
    }

    @Override
    public String getURL() {
        AccountDetailsInfoObj requestObj = (AccountDetailsInfoObj) mBaseInfoObj;
        // The FIID goes into the path exactly as stored in the info object, without
        // normalizeDiPrefix.
        return mStrBaseUrl + Utils.getFormattedString(R.string.accounts_detail_url, requestObj.getFIID(), requestObj.getFICustomerId());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String inResponseStr) {
        AccountDetailsParser responseParser = new AccountDetailsParser();
        // The customer id is passed as the account owner id, so the parser knows which customer
        // the parsed accounts belong to.
        responseParser.setFiAccountOwnerId(((AccountDetailsInfoObj) mBaseInfoObj).getFICustomerId());
        return responseParser;
    }
}
