/*
 * Sends a check for deposit through the same path, body, session-id header and BMA headers as
 * RDCFrontCheckRequest. It adds two headers that tell the server whether to evaluate the check and
 * whether to upload it.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCDepositCheckRequest extends RDCFrontCheckRequest
{

    public RDCDepositCheckRequest()
    {
        // This runs after the parent constructor has set method type 1, so this request ends up
        // with 4.
        setMethodType(4);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        boolean shouldUpload = ((RDCDepositCheckInfoObj)mBaseInfoObj).isDoUpload();
        boolean shouldEvalution =((RDCDepositCheckInfoObj)mBaseInfoObj).isDoEvaluation();

        Map<String, String> headers = super.getRequestHeaders();
        // Both flags are sent as the strings true or false produced by String.valueOf.
        headers.put(Utils.getStringResource(R.string.rdc_do_evaluatuion), String.valueOf(shouldEvalution));
        headers.put(Utils.getStringResource(R.string.rdc_do_upload), String.valueOf(shouldUpload));

        return headers;
    }

}
