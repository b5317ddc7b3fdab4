package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1032.
 */
public class P2PUserInfoObj extends P2PBaseInfoObj {

    public P2PUserInfoObj() {
        super(1032);
    }
}
