/*
 * Fetches one check's image with no request body. getURL builds the path from the resource fiid,
 * the session's RDC product GUID and the info object's check id, then appends a status query
 * parameter. The headers add a device id and a session id, and RDCGetImageHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCGetImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.RDCGetImageHandler;
import app.response.BaseResponseHandler;

import accounts.notifications.PlatformUtils;

public class RDCGetImageRequest extends GatewayServiceRequest
{
    private static final String GET_IMAGE_QUERY_STATUS = "status";

    public RDCGetImageRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        Map<String, String> headers = super.getRequestHeaders();

        //device ID
        String deviceID = PlatformUtils.getDeviceId();

        // The device-id header is put on every call, with whatever value PlatformUtils returns.
        headers.put(Utils.getStringResource(R.string.rdc_device_id), deviceID);

        // This session-id value comes from the session's login name, not from the info object, and
        // the header is added only when that name is non-empty.
        String rdcSessionId = AppSession.getInstance().getLoginName();

        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getStringResource(R.string.rdc_session_id), rdcSessionId);
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new RDCGetImageHandler();
    }

    @Override
    public String getURL()
    {
        RDCGetImageInfoObj infoObj = (RDCGetImageInfoObj) mBaseInfoObj;
        // Parsing the relative path into a Uri.Builder lets appendQueryParameter add the status
        // with encoding, so path p and status S become p?status=S. The base URL is prefixed only
        // after that.
        Uri.Builder builder = Uri.parse(Utils.getFormattedString(R.string.rdc_get_rdc_check_image_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance()
                .getRdcProductGuid(), infoObj.getmRDCCheckId())).buildUpon();
        // getStatus must not return null, because toString is called on it directly.
        builder.appendQueryParameter(GET_IMAGE_QUERY_STATUS, infoObj.getStatus().toString());

        String strUrlPath = builder.toString();
        return (mStrBaseUrl + strUrlPath);
    }
}
