/*
 * Starts an OOB step under MFABaseRequest with method type code 1. It posts the serialized
 * InitOOBwithDestInfoObj to a URL built from the normalized FIID. The headers are the
 * MFABaseRequest headers plus a journey id header, added only when CallSignHelper is active and
 * has a non-empty uuid. InitOOBHandler parses the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.response.BaseResponseHandler;
import app.response.InitOOBHandler;

import java.net.UnknownHostException;
import java.util.Map;

public class InitiateOOBRequest extends MFABaseRequest{

    public InitiateOOBRequest(){

        setMethodType(1);
    }

    @Override
    public String getURL() {
        // normalizeDiPrefix adjusts the FIID resource before it fills the v5 template;
        // LogoutRequest builds its calling context the same way.
        String callingContext = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid));
        String url = Utils.getFormattedString(R.string.retrieve_init_oob_v5, callingContext);
        return mStrBaseUrl + url;

    }

    @Override
    public String getRequestBody() throws Exception {
        InitOOBwithDestInfoObj info = (InitOOBwithDestInfoObj) mBaseInfoObj;
        // Replaces MFABaseRequest's empty-string body with the serialized info object.
        return serialize(info);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
        if(callSignHelper.isCallSignActive()) {
            String journeyId = callSignHelper.getUuid();
            // An active helper with an empty or null uuid adds no header.
            if (!TextUtils.isEmpty(journeyId)) {
                headers.put(Utils.getStringResource(R.string.ad_journey_id), journeyId);
            }
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new InitOOBHandler();
    }
}
