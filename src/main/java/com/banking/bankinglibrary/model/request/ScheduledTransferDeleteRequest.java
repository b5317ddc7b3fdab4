/*
 * Deletes one scheduled transfer subscription with no request body and shows a delete loading
 * message while it runs; ErrorCodeParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.ErrorCodeParser;
import app.response.BaseResponseHandler;

public class ScheduledTransferDeleteRequest extends GatewayServiceRequest
{

    public ScheduledTransferDeleteRequest()
    {
        setMethodType(3);
        setLoadingStatusMessageId(R.string.loading_delete_srt_message);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new ErrorCodeParser();
    }

    @Override
    public String getURL()
    {
        ScheduledTransferInfoObj scheduledTransferInfoObj = (ScheduledTransferInfoObj) mBaseInfoObj;

        // Every path part comes from the attached ScheduledTransferInfoObj (its FIID, customer id
        // and subscription id), not from the resource fiid used elsewhere.
        String strUrlPath = Utils.getFormattedString(R.string.delete_scheduled_transfers_url,
                scheduledTransferInfoObj.getFIID(), scheduledTransferInfoObj.getFICustomerId(), scheduledTransferInfoObj.getSubscriptionId());
        return (mStrBaseUrl + strUrlPath);
    }
}
