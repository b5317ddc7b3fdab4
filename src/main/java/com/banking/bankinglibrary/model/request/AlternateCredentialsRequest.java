package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.AlternateCredentialsParser;
import app.response.BaseResponseHandler;

/**
 * The Class AlternateCredentialsRequest.
 */
public class AlternateCredentialsRequest extends GatewayServiceRequest {

    /**
     * Instantiates a new alternateCredentials request.
     */
    public AlternateCredentialsRequest() {
        setMethodType(1);
    }

    /**
     * Gets the URL
     *
     * @return the URL
     */
    @Override
    public String getURL() {

        AlternateCredentialsInfoObj requestObj = (AlternateCredentialsInfoObj) mBaseInfoObj;

        // Uses the FIID exactly as the info object gives it, without normalizeDiPrefix.
        String deleteURL = Utils.getFormattedString(
                R.string.alternate_credentials_url,
                requestObj.getFIID(), requestObj.getFICustomerId());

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
        return new AlternateCredentialsParser();

    }

    @Override
    public String getRequestBody() throws Exception {
        // The body is the serialized info object, so it must be set before the request is sent.
        AlternateCredentialsInfoObj info = (AlternateCredentialsInfoObj) mBaseInfoObj;
        return serialize(info);
    }

}
