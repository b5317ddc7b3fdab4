/*
 * Starts an OOB step for a high-risk transaction. getRequestBody serializes the
 * InitOOBHighRiskInfoObj, getURL puts the normalized fiid and the transaction id into the init
 * path, and InitiateOOBHandler reads the reply. getRequestHeaders adds to the inherited headers a
 * state handle taken from the extra params of the AppSession singleton, so that value must be
 * stored in the session before the request is built.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.InitiateOOBHandler;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OOBInitHighRiskRequest extends GatewayServiceRequest {

    public OOBInitHighRiskRequest() {
        super();
        setMethodType(1);
    }

    @Override
    public String getRequestBody()
            throws Exception {
        InitOOBHighRiskInfoObj m = (InitOOBHighRiskInfoObj) mBaseInfoObj;
        return serialize(m);
    }

    @Override
    public Map<String, String> getRequestHeaders()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        Map<String, String> headers = super.getRequestHeaders();
        AppSession appSession = AppSession.getInstance();
        String stateHandle = null;
        // The same resource string is both the map key and the header name, so the session value
        // is sent under the name it was stored with. A missing map or key leaves stateHandle null,
        // and then no header is added.
        HashMap<String, String> extraParams = appSession.getExtraParams();
        if(extraParams != null) {
            stateHandle = extraParams.get(Utils.getStringResource(R.string.intuit_ifs_statehandle));
        }
        if(stateHandle != null) {
            headers.put(Utils.getStringResource(R.string.intuit_ifs_statehandle), stateHandle);
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new InitiateOOBHandler();
    }

    @Override
    public String getURL () {
        InitOOBHighRiskInfoObj c = (InitOOBHighRiskInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.highrisk_transaction_init_oob_v5,
                Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)),
                c.getTrnxId());

        String url = mStrBaseUrl + path;
        return url;
    }
}
