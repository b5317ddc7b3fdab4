package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1038: the fee of the payment the bundle describes.
 */
public class P2PPaymentFeeInfoObj extends P2PPaymentPostInfoObj {

    public P2PPaymentFeeInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE);
    }
}
