/*
 * Requests the RDC check history with no request body. The URL comes from the resource fiid and
 * the session's RDC product GUID. The headers add the info object's session id and the BMA
 * headers, and RDCTransactionHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCTransactionInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.RDCTransactionHandler;
import app.response.BaseResponseHandler;

public class RDCTransactionRequest extends GatewayServiceRequest
{

    public RDCTransactionRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        Map<String, String> headers = super.getRequestHeaders();

        // Unchecked cast, so an RDCTransactionInfoObj must be attached before headers are built; a
        // null or empty id leaves the header out.
        String rdcSessionId = ((RDCTransactionInfoObj) mBaseInfoObj).getRDCSessionId();

        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getStringResource(R.string.rdc_session_id), rdcSessionId);
        }

        // Added on every call, without the TIN mode check that RDCFrontCheckRequest and
        // RDCRegistrationRequest apply.
        addBMAHeaders(headers);
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new RDCTransactionHandler();
    }

    @Override
    public String getURL()
    {
        String strUrlPath = Utils.getFormattedString(R.string.rdc_get_rdc_check_history_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance().getRdcProductGuid());
        return (mStrBaseUrl + strUrlPath);
    }
}
