/*
 * Submits a subscription to create or update it. The body is the subscription held by the attached
 * SRTSubmitSubscriptionInfoObj, and the URL uses the normalized fiid and the session's default
 * product GUID. setBaseInfoObj picks the method type from that object, and SubscriptionHandler
 * reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import app.response.BaseResponseHandler;
import app.response.SubscriptionHandler;

public class SRTSubmitSubscriptionRequest extends GatewayServiceRequest
{

    public SRTSubmitSubscriptionRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize(((SRTSubmitSubscriptionInfoObj) mBaseInfoObj).getSubscription());
    }

    @Override
    public String getURL()
    {
        SRTSubmitSubscriptionInfoObj baseInfoObj = (SRTSubmitSubscriptionInfoObj) mBaseInfoObj;

        // The fiid passes through Utils.normalizeDiPrefix here, unlike in the other URL builders
        // shown here, which use it as read.
        return (mStrBaseUrl + Utils.getFormattedString(R.string.srt_create_subscription_url,
                        Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)), AppSession.getInstance().getDefaultProductGuid()));
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new SubscriptionHandler();
    }

    @Override
    public void setBaseInfoObj(BaseInfoObj baseObj)
    {
        super.setBaseInfoObj(baseObj);

        // Runs after super so the cast reads the newly attached object. The method type becomes 1
        // when a new subscription is being created and 4 otherwise, replacing the constructor's 1.
        if (((SRTSubmitSubscriptionInfoObj) mBaseInfoObj).isCreatingNewSubscription())
        {
            setMethodType(1);
        } else
        {
            setMethodType(4);
        }
    }
}
