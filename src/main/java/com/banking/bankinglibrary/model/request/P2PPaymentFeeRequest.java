/*
 * Asks for the fee of a P2P payment. It sends the same P2PPaymentPostInfoObj body as
 * P2PPaymentPostRequest with method type 1, but targets R.string.p2p_payment_fee_url and parses
 * the reply with P2PPaymentFeeParser.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.P2PPaymentFeeParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PPaymentFeeRequest extends P2PPaymentPostRequest {

    @Override
    public BaseResponseHandler getResponseHandler(String responseStr) {
        return new P2PPaymentFeeParser();
    }

    @Override
    public String getURL () {
        P2PPaymentPostInfoObj c = (P2PPaymentPostInfoObj)mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_payment_fee_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }

}
