/*
 * Adds no fields; it only passes the Pay People user risk status request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1056.
 */
public class P2PUserRiskStatusInfoObj extends P2PBaseInfoObj {

    public P2PUserRiskStatusInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS);
    }
}
