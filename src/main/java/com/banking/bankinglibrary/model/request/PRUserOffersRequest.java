/*
 * Fetches the user's offers with no request body. getURL fills the offers path from the resource
 * fiid and the session's default product GUID, and PRUserOffersParser reads the reply. It never
 * reads mBaseInfoObj, so no info object has to be attached.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import app.response.PRUserOffersParser;
import app.response.BaseResponseHandler;

public class PRUserOffersRequest extends GatewayServiceRequest
{
    public PRUserOffersRequest()
    {
        setMethodType(2);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new PRUserOffersParser();
    }

    @Override
    public String getURL()
    {
        String strUrlPath = Utils.getFormattedString(R.string.pr_getuseroffers_url, Utils.getStringResource(R.string.fiid),AppSession.getInstance().getDefaultProductGuid());
        return (mStrBaseUrl + strUrlPath);
    }

}
