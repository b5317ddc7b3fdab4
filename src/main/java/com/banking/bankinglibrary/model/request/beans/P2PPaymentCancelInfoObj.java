package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1041.
 */
public class P2PPaymentCancelInfoObj extends P2PBaseInfoObj {

    public P2PPaymentCancelInfoObj() {
        super(1041);
    }
}
