/*
 * Fetches a single intra-FI recipient with method type code 2. The FIID, customer id and recipient
 * id from IntraFIRecipientInfoObj fill the intra_fi_recipient_url template, and
 * IntraFIRecipientHandler parses the reply, the same handler the delete request uses.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.IntraFIRecipientHandler;

public class IntraFIRecipientRequest extends GatewayServiceRequest {
    public IntraFIRecipientRequest(){ setMethodType(2); }

    @Override
    public String getURL() {
        IntraFIRecipientInfoObj info = (IntraFIRecipientInfoObj)mBaseInfoObj;

        String url = Utils.getFormattedString(R.string.intra_fi_recipient_url,
                info.getFIID(),
                info.getFICustomerId(),
                info.getRecipientId());

        return mStrBaseUrl + url;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new IntraFIRecipientHandler();
    }
}
