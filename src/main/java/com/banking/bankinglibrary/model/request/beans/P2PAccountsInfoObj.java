/*
 * Adds no fields to P2PBaseInfoObj, only fixing the type to REQUEST_P2P_ACCOUNTS.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1034.
 */
public class P2PAccountsInfoObj extends P2PBaseInfoObj {

    public P2PAccountsInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_ACCOUNTS);
    }
}
