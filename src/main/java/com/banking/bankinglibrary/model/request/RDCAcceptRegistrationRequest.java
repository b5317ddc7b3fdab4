/*
 * Accepts the RDC registration. The body is always a fixed Registration document carrying
 * registrationStatus OK, while the attached RDCAcceptRegistrationInfoObj only supplies the
 * session-id header. The URL uses the same registration path as RDCRegistrationRequest, built from
 * the resource fiid and the session's RDC product GUID, and RDCAcceptRegistrationHandler reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.RDCAcceptRegistrationHandler;
import app.response.BaseResponseHandler;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class RDCAcceptRegistrationRequest extends GatewayServiceRequest
{

    /**
     * Declaring the img prefix here lets the root name carry it, so the document is written as an
     * img:Registration element.
     */
    @NamespaceList
            ({
                    @Namespace(prefix = "dc", reference = "http://schema.intuit.com/fs/common/v3"),
                    @Namespace(prefix = "img", reference = "http://schema.intuit.com/domain/banking/image/v3")
            })
    @Root(name = "img:Registration", strict = false)
    public static class RdcRegistration extends BaseInfoObj
    {
        @Element(name = "registrationStatus",required = false)
        private String mRegistrationStatus = "OK";

        private RdcRegistration()
        {
        }
    }

    public RDCAcceptRegistrationRequest()
    {
        setMethodType(4);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize(new RdcRegistration());
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        Map<String, String> headers = super.getRequestHeaders();
        // Unchecked cast: an RDCAcceptRegistrationInfoObj must be attached before headers are
        // built.
        String rdcSessionId = ((RDCAcceptRegistrationInfoObj) mBaseInfoObj).getRDCSessionId();
        // A null id and an empty id both leave the header out, so the base headers go unchanged.
        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getStringResource(R.string.rdc_session_id), rdcSessionId);
        }
        return headers;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new RDCAcceptRegistrationHandler();
    }

    @Override
    public String getURL()
    {
        String strUrlPath = Utils.getFormattedString(R.string.rdc_registration_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance().getRdcProductGuid());
        return (mStrBaseUrl + strUrlPath);
    }
}
