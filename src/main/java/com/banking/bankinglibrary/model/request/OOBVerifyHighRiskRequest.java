/*
 * Completes a high-risk OOB check for one transaction. Unlike the init request, the body never
 * comes from the info object: getRequestBody always serializes a new VerifyHighRiskEmptyInfo that
 * holds only a request channel. The VerifyOOBHighRiskInfoObj supplies the transaction id for
 * getURL and the state handle for getRequestHeaders. InitiateOOBHandler parses the reply, the same
 * handler the init request uses.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.InitiateOOBHandler;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class OOBVerifyHighRiskRequest extends GatewayServiceRequest {

    public OOBVerifyHighRiskRequest() {
        super();
        setMethodType(1);
    }

    @Override
    public String getRequestBody()
            throws Exception {
        VerifyHighRiskEmptyInfo info = new VerifyHighRiskEmptyInfo();
        return serialize(info);
    }

    @Override
    public Map<String, String> getRequestHeaders()
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        Map<String, String> headers = super.getRequestHeaders();
        VerifyOOBHighRiskInfoObj info = (VerifyOOBHighRiskInfoObj) mBaseInfoObj;
        // The state handle comes from the info object, not from AppSession, so the caller must
        // copy it there; a null value sends the request without that header.
        String stateHandle = info.getStateHandle();

        if (stateHandle != null) {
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
        VerifyOOBHighRiskInfoObj c = (VerifyOOBHighRiskInfoObj) mBaseInfoObj;

        String path = Utils.getFormattedString(
                R.string.highrisk_transaction_verify_oob_v5,
                Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)),
                c.getTrnxId());
        String url = mStrBaseUrl + path;
        return url;
    }


    /**
     * Sets the root element to AuthToken with the listed namespace declarations; strict=false lets
     * Simple XML skip elements that have no matching field when reading this type.
     */
    @Root(name = "AuthToken", strict=false)
    @NamespaceList({
            @Namespace(reference = "http://schema.intuit.com/fs/common/v2", prefix = "ns2"),
            @Namespace(reference = "http://schema.intuit.com/platform/integration/identity/authToken/v2"),
            @Namespace(reference = "http://schema.intuit.com/domain/banking/notification/v2", prefix = "ns3"),
            @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2", prefix = "ns4")
    })
    public static class VerifyHighRiskEmptyInfo extends BaseInfoObj {
        // The value is fixed, so every verify body carries the same channel text.
        @Element(name = "requestChannel")
        private String mRequestChannel = "MOBILE_APP";

        private VerifyHighRiskEmptyInfo() {}
    }



}
