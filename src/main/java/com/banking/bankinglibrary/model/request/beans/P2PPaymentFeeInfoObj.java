package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1038: the fee of the payment the bundle describes.
 */
public class P2PPaymentFeeInfoObj extends P2PPaymentPostInfoObj {

    public P2PPaymentFeeInfoObj() {
        super(1038);
    }
}
