/*
 * Adds nothing to P2PBaseInfoObj except the REQUEST_P2P_FI type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1033.
 */
public class P2PFIInfoObj extends P2PBaseInfoObj {

    public P2PFIInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_FI);
    }
}
