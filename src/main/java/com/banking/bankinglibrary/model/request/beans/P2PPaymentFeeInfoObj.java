package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1038.
 */
public class P2PPaymentFeeInfoObj extends P2PBaseInfoObj {

    public P2PPaymentFeeInfoObj() {
        super(1038);
    }
}
