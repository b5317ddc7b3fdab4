/*
 * Cancels a P2P payment. Only getURL changes, building R.string.p2p_payment_cancel_url from the
 * FIID and customer id; method type 1, body serialization and P2PPaymentParser come from
 * P2PPaymentPostRequest.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PPaymentCancelRequest extends P2PPaymentPostRequest {

    @Override
    public String getURL () {
        P2PPaymentCancelInfoObj c = (P2PPaymentCancelInfoObj) mBaseInfoObj;
        String path = Utils.getFormattedString(
                R.string.p2p_payment_cancel_url,
                c.getFIID(),
                c.getFICustomerId());
        String url = mStrBaseUrl + path;
        return url;
    }
}
