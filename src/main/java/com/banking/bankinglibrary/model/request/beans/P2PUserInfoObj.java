/*
 * Adds no fields; it only passes the Pay People user request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1032.
 */
public class P2PUserInfoObj extends P2PBaseInfoObj {

    public P2PUserInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_USER);
    }
}
