/*
 * Base for all P2P requests in this package. The constructor switches mStrBaseUrl to a simulator
 * base URL when R.bool.use_p2p_sim is true. Subclasses call super() first, so their getURL appends
 * to whichever base was chosen. getRequestHeaders adds a provider session id, the fiid and the
 * session's default product guid to the inherited headers.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public abstract class P2PServiceRequest extends GatewayServiceRequest {
    public P2PServiceRequest(){
        super();
        boolean useSim = Utils.getBooleanResource(R.bool.use_p2p_sim);
        if (useSim) {
            mStrBaseUrl = Utils.getStringResource(R.string.p2p_simulator_base_url);
        }
    }



    @Override
    public Map<String, String> getRequestHeaders ()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        Map<String, String> headers = super.getRequestHeaders();
        P2PBaseInfoObj p2p = (P2PBaseInfoObj) mBaseInfoObj;
        // A null info object skips only the provider header; a non-null object of a type other
        // than P2PBaseInfoObj has already failed the cast above. An empty provider id is also left
        // out.
        if (p2p != null) {
            String providerId = p2p.getProviderSessionId();
            if (!TextUtils.isEmpty(providerId)) {
                headers.put(Utils.getStringResource(R.string.p2p_provider_id), providerId);
            }
        }

        headers.put(Utils.getStringResource(R.string.p2p_payment_fiid), Utils.getStringResource(R.string.fiid));

        AppSession appSession = AppSession.getInstance();
        String urid = appSession.getDefaultProductGuid();
        headers.put(Utils.getStringResource(R.string.p2p_payment_urid), urid);

        return headers;
    }
}
