/*
 * Lists a customer's scheduled transfer subscriptions with no request body and shows a loading
 * message while it runs; SubscriptionsHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.SubscriptionsHandler;

public class ScheduledTransfersRequest extends GatewayServiceRequest
{
    public ScheduledTransfersRequest()
    {
        setMethodType(2);
        setLoadingStatusMessageId(R.string.loading_get_srt_message);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new SubscriptionsHandler();
    }

    @Override
    public String getURL()
    {
        ScheduledTransferInfoObj scheduledTransferInfoObj = (ScheduledTransferInfoObj) mBaseInfoObj;

        // The path parts are the attached ScheduledTransferInfoObj's FIID and customer id, the
        // same first two parts the delete request uses, without its subscription id.
        String strUrlPath = Utils.getFormattedString(R.string.get_scheduled_transfers_url,
                scheduledTransferInfoObj.getFIID(), scheduledTransferInfoObj.getFICustomerId());
        return (mStrBaseUrl + strUrlPath);
    }
}
