/*
 * Continues a P2P payment after an OOB step, reusing the body and response handling of
 * P2PPaymentPostRequest with its own continue path. getRequestHeaders adds one header whose value
 * packs the transaction token and state handle from P2PContinuePaymentPostInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class P2PContinuePaymentPostRequest extends P2PPaymentPostRequest {

    public P2PContinuePaymentPostRequest() {
        super();
        setMethodType(1);
    }

    @Override
    public Map<String, String> getRequestHeaders()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        P2PContinuePaymentPostInfoObj c = (P2PContinuePaymentPostInfoObj)mBaseInfoObj;

        Map<String, String> headers = super.getRequestHeaders();
        String trnxToken = c.getTrnxToken();
        String stateHandle = c.getStateHandle();
        // The quotes are part of the value: token abc and state xyz give 'token="abc"
        // state="xyz"', outer single quotes included. A null field is concatenated as the text
        // null.
        String s = "'" + "token=\""+trnxToken+"\" state=\""+stateHandle+"\"" + "'";
        headers.put(Utils.getStringResource(R.string.di_p2p_oob_auth), s);
        return headers;
    }

    @Override
    public String getURL () {
        P2PContinuePaymentPostInfoObj c = (P2PContinuePaymentPostInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_oob_continue_payment_url,
                c.getFIID(),
                c.getFICustomerId());

        String url = mStrBaseUrl + path;
        return url;
    }
}
