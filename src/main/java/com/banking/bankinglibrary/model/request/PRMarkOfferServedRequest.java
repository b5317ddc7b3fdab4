/*
 * Marks an offer as served for one account. The request body and the URL both come from the
 * attached PRMarkOfferServedInfoObj, and ErrorCodeParser reads the reply. Both getRequestBody and
 * getURL cast that object without a check, so it must be attached before either one runs.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import app.response.ErrorCodeParser;
import app.response.BaseResponseHandler;

public class PRMarkOfferServedRequest extends GatewayServiceRequest
{

    public PRMarkOfferServedRequest()
    {
        setMethodType(4);
    }

    @Override
    public String getRequestBody() throws Exception {
       return serialize((PRMarkOfferServedInfoObj)mBaseInfoObj);
    }
    @Override
    public String getURL()
    {
        PRMarkOfferServedInfoObj obj = (PRMarkOfferServedInfoObj)mBaseInfoObj;
        // The path is filled, in order, with the resource fiid, the session's default product GUID
        // and the object's CBS account id.
        String strUrlPath = Utils.getFormattedString(R.string.pr_markofferserved_url, Utils.getStringResource(R.string.fiid) , AppSession.getInstance().getDefaultProductGuid() , obj.getCbsAccountId());
        return (mStrBaseUrl + strUrlPath);
    }
    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new ErrorCodeParser();
    }
}
