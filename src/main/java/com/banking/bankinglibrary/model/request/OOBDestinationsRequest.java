/*
 * Builds a request for the OOB destinations of one customer. getURL fills
 * R.string.get_oob_destinations with the fiid, passed through Utils.normalizeDiPrefix, and with
 * the customer id from the info object; OOBDestinationParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.OOBDestinationParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class OOBDestinationsRequest extends GatewayServiceRequest {

    public OOBDestinationsRequest () {
        super();
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new OOBDestinationParser();
    }

    @Override
    public String getURL () {
        // mBaseInfoObj must be an OOBDestinationsInfoObj set before getURL runs; an object of any
        // other type throws ClassCastException here.
        OOBDestinationsInfoObj c = (OOBDestinationsInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.get_oob_destinations,
                Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }
}
