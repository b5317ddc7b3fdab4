/*
 * Sends a check image for processing. getRequestBody serializes the attached RDCCheckInfoObj,
 * getURL fills the image-process path from the resource fiid, the session's RDC product GUID and
 * the object's account id, and RDCImageProcessHandler reads the reply. The headers extend the base
 * set with BMA headers in TIN mode and with the RDC session id. RDCDepositCheckRequest reuses all
 * of this.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCCheckInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.RDCImageProcessHandler;
import app.response.BaseResponseHandler;

public class RDCFrontCheckRequest extends GatewayServiceRequest
{

    public RDCFrontCheckRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize((RDCCheckInfoObj) mBaseInfoObj);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        Map<String, String> headers = super.getRequestHeaders();

        // BMA headers are added only when the session has TIN mode on; RDCTransactionRequest adds
        // them with no such check.
        if(AppSession.getInstance().isTinModeEnabled()) {
            addBMAHeaders(headers);
        }

        String rdcSessionId = ((RDCCheckInfoObj) mBaseInfoObj).getRDCSessionId();

        // A null or empty session id skips the header.
        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getStringResource(R.string.rdc_session_id), rdcSessionId);
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new RDCImageProcessHandler();
    }

    @Override
    public String getURL()
    {
        RDCCheckInfoObj infoObj = (RDCCheckInfoObj) mBaseInfoObj;
        String strUrlPath = Utils.getFormattedString(R.string.rdc_image_process_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance().getRdcProductGuid(), infoObj.getAccountId());
        return (mStrBaseUrl + strUrlPath);
    }
}
