package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1040.
 */
public class P2PContactPutInfoObj extends P2PBaseInfoObj {

    public P2PContactPutInfoObj() {
        super(1040);
    }
}
