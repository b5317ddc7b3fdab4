/*
 * Adds nothing to P2PBaseInfoObj except the REQUEST_P2P_DATA_CHANGE type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1043.
 */
public class P2PDataChangesInfoObj extends P2PBaseInfoObj {

    public P2PDataChangesInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_DATA_CHANGE);
    }
}
