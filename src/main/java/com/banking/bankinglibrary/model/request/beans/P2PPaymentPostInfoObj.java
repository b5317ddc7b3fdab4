package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1037.
 */
public class P2PPaymentPostInfoObj extends P2PBaseInfoObj {

    public P2PPaymentPostInfoObj() {
        super(1037);
    }
}
