package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1043.
 */
public class P2PDataChangesInfoObj extends P2PBaseInfoObj {

    public P2PDataChangesInfoObj() {
        super(1043);
    }
}
