package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1033.
 */
public class P2PFIInfoObj extends P2PBaseInfoObj {

    public P2PFIInfoObj() {
        super(1033);
    }
}
