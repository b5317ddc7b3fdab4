/*
 * Asks for RDC registration with no request body. The URL is the registration path built from the
 * resource fiid and the session's RDC product GUID, the same path RDCAcceptRegistrationRequest
 * sends its acceptance to, and RDCRegistrationHandler reads the reply. It never reads
 * mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.RDCRegistrationHandler;
import app.response.BaseResponseHandler;

import accounts.notifications.PlatformUtils;

public class RDCRegistrationRequest extends GatewayServiceRequest
{

    public RDCRegistrationRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        Map<String, String> headers = super.getRequestHeaders();
        //device ID
        String deviceID = PlatformUtils.getDeviceId();

        // Unlike the accept request, this one sends the device id and, in TIN mode, the BMA
        // headers, but no RDC session id.
        headers.put(Utils.getStringResource(R.string.rdc_device_id), deviceID);

        if(AppSession.getInstance().isTinModeEnabled()) {
            addBMAHeaders(headers);
        }

        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new RDCRegistrationHandler();
    }

    @Override
    public String getURL()
    {
        String strUrlPath = Utils.getFormattedString(R.string.rdc_registration_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance().getRdcProductGuid());
        return (mStrBaseUrl + strUrlPath);
    }
}
