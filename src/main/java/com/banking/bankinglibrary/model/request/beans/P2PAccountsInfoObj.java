package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1034.
 */
public class P2PAccountsInfoObj extends P2PBaseInfoObj {

    public P2PAccountsInfoObj() {
        super(1034);
    }
}
