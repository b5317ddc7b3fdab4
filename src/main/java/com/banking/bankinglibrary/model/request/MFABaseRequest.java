/*
 * Base for MFA-step requests. The default body is an empty string. The headers are the common
 * headers plus a literal OAuth authorization value, the session's selected account guid, and a
 * state handle copied from AppSession's extra params when one is stored. Unlike
 * GatewayServiceRequest it signs nothing and sends the session header whether or not a user is
 * logged in.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public abstract class MFABaseRequest extends BaseRequestCreator {

    @Override
    public String getRequestBody() throws Exception {
        return "";
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> commonHeaders = getCommonHeaders();

        HashMap<String, String> extraParams = AppSession.getInstance().getExtraParams();
        commonHeaders.put(Utils.getStringResource(R.string.authorization), "OAuth");
        String stateHandle = extraParams.get(Utils.getStringResource(R.string.intuit_ifs_statehandle));
        // A missing state handle simply leaves that header out.
        if (stateHandle != null) {
            commonHeaders.put(Utils.getStringResource(R.string.intuit_ifs_statehandle), stateHandle);
        }
        commonHeaders.put(Utils.getStringResource(R.string.intuit_seesionId), AppSession.getInstance().getSelectedAccountGuid());
        return commonHeaders;
    }

}
