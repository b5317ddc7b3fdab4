/*
 * Posts a money transfer to an intra-FI recipient with method type code 1. The serialized
 * IntraFITransferMoneyInfoObj is the body, and the same object supplies the user id and target
 * recipient id for the URL. The FIID comes from the app resource instead of the object, and
 * TransferDetailParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.TransferDetailParser;

public class IntraFITransferMoneyRequest extends GatewayServiceRequest{

    public IntraFITransferMoneyRequest(){
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize((IntraFITransferMoneyInfoObj) mBaseInfoObj);
    }

    @Override
    public String getURL() {
        IntraFITransferMoneyInfoObj info = (IntraFITransferMoneyInfoObj)mBaseInfoObj;

        String url = Utils.getFormattedString(R.string.intra_fi_transfer_money_url,
                Utils.getStringResource(R.string.fiid),
                info.getUserId(),
                info.getToRecipientId());

        return mStrBaseUrl + url;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new TransferDetailParser();
    }

}
