/*
 * Builds the request that deletes one alternate credential. The credential is identified by FIID,
 * customer id and alternate credential id, and the reply is read with a ConditionalSuccessParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsDeleteInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.ConditionalSuccessParser;
import app.response.BaseResponseHandler;

/**
 * The Class AlternateCredentialsDeleteRequest.
 */
public class AlternateCredentialsDeleteRequest extends GatewayServiceRequest {

    /**
     * Instantiates a new alternateCredentialsDelete request.
     */
    public AlternateCredentialsDeleteRequest() {
        // Uses method type code 3, whereas creating alternate credentials uses 1.
        setMethodType(3);
    }

    /**
     * Gets the URL
     *
     * @return the URL
     */
    @Override
    public String getURL() {

        AlternateCredentialsDeleteInfoObj requestObj = (AlternateCredentialsDeleteInfoObj) mBaseInfoObj;
        // A null credential id becomes an empty string, so the formatter receives an empty string
        // rather than null for the last path value.
        String mAssignmentId = "";
        if (requestObj.getmAlternateCredentialId() != null) {
            mAssignmentId = requestObj.getmAlternateCredentialId();
        }
        // Only the FIID is normalized; the customer id is used as stored.
        String deleteURL = Utils.getFormattedString(
                R.string.alternate_credentials_delete_url,
                Utils.normalizeDiPrefix(requestObj.getFIID()), requestObj.getFICustomerId(), mAssignmentId);

        return mStrBaseUrl + deleteURL;
    }

    /**
     * Gets the response handler.
     *
     * @param inResponseStr the in response string
     * @return the response handler
     */
    @Override
    public BaseResponseHandler getResponseHandler(String inResponseStr) {
        return new ConditionalSuccessParser();

    }

}
