/*
 * Reports a failed P2P payment after an OOB step. It keeps the body and P2PPaymentParser handling
 * of P2PPaymentPostRequest, sends to the fail-payment path, and adds the same token-and-state
 * header format as the continue request. Before returning, getRequestHeaders writes every header
 * name to the debug log.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

public class P2PFailPaymentPostRequest extends P2PPaymentPostRequest {

    public P2PFailPaymentPostRequest() {
        super();
        setMethodType(1);
    }


    @Override
    public Map<String, String> getRequestHeaders()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        P2PFailPaymentPostInfoObj c = (P2PFailPaymentPostInfoObj) mBaseInfoObj;
        Map<String, String> headers = super.getRequestHeaders();
        String trnxToken = c.getTrnxToken();
        String stateHandle = c.getStateHandle();
        // With token t1 and state s1 the value is 'token="t1" state="s1"', single quotes included;
        // null fields appear as the text null.
        String s = "'" + "token=\""+trnxToken+"\" state=\""+stateHandle+"\"" + "'";
        headers.put(Utils.getStringResource(R.string.di_p2p_oob_auth), s);


        // Only header names are logged; values carry tokens and must stay out of logs
        Set<Map.Entry<String, String>> set = headers.entrySet();
        // The loop runs after the OOB header is put, so that header's name is logged along with
        // the inherited ones.
        for (Map.Entry<String, String> entry : set) {
            String k = entry.getKey();
            Utils.logDebug("OOB Header -- ", k);
        }

        return headers;
    }

    @Override
    public String getURL () {
        P2PFailPaymentPostInfoObj c = (P2PFailPaymentPostInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_oob_fail_payment_url,
                c.getFIID(),
                c.getFICustomerId());

        String url = mStrBaseUrl + path;
        return url;
    }



}
