package com.banking.bankinglibrary.model.request.beans;

/**
 * Pay People request 1056.
 */
public class P2PUserRiskStatusInfoObj extends P2PBaseInfoObj {

    public P2PUserRiskStatusInfoObj() {
        super(1056);
    }
}
