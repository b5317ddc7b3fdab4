/*
 * Adds the bill pay headers on top of those from GatewayServiceRequest, so every bill pay request
 * sends them: the FI id and app token come from string resources, while the user and customer ids
 * come from the current AppSession.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.session.AppSession;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class BillPayBaseRequest extends GatewayServiceRequest {

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        // Extends the parent's map in place, so an entry below replaces any parent entry of the
        // same name.
        Map<String, String> requestHeaders = super.getRequestHeaders();
        requestHeaders.put(Utils.getStringResource(R.string.intuit_payment_fiid),
                Utils.getStringResource(R.string.fiid));
        requestHeaders.put(Utils.getStringResource(R.string.intuit_payment_urid),
                AppSession.getInstance().getDefaultProductGuid());
        requestHeaders.put(Utils.getStringResource(R.string.intuit_payment_cid),
                AppSession.getInstance().getPendingGuid());
        requestHeaders.put(Utils.getStringResource(R.string.intuit_payment_app_token),
                Utils.getStringResource(R.string.bill_app_token));
        // The required-flag header goes out only once the disclosures have been shown; otherwise
        // it is left out rather than sent as false.
        if (Utils.isBillPayDisclosuresShown()) {
            requestHeaders.put(Utils.getStringResource(R.string.intuit_ldd_required), "true");
        }

        return requestHeaders;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return null;
    }

    @Override
    public String getURL() {
        return null;
    }
}
