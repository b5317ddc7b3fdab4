package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import android.os.Bundle;

/**
 * Pay People request 1041: cancels the payment whose id the bundle holds under p2p_key_contact_id
 * (as P2PPendingFragment puts it).
 */
public class P2PPaymentCancelInfoObj extends P2PPaymentPostInfoObj {

    public P2PPaymentCancelInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT);
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        setPaymentId(data != null ? data.getString("p2p_key_contact_id") : null);
    }
}
