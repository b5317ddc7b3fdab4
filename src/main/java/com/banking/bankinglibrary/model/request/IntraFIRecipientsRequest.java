/*
 * Lists one customer's intra-FI recipients with method type code 2. It reuses
 * IntraFIRecipientInfoObj but reads only the FIID and customer id, never the recipient id, and
 * IntraFIRecipientsHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.IntraFIRecipientsHandler;

public class IntraFIRecipientsRequest extends GatewayServiceRequest{
    public IntraFIRecipientsRequest(){ setMethodType(2); }

    @Override
    public String getURL() {
        IntraFIRecipientInfoObj info = (IntraFIRecipientInfoObj)mBaseInfoObj;

        String url = Utils.getFormattedString(R.string.intra_fi_recipients_url,
                info.getFIID(),
                info.getFICustomerId());

        return mStrBaseUrl + url;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new IntraFIRecipientsHandler();
    }
}
