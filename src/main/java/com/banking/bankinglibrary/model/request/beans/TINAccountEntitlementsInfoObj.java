package com.banking.bankinglibrary.model.request.beans;

/**
 * TIN account entitlements request.
 */
public class TINAccountEntitlementsInfoObj extends AccountDetailsInfoObj {

    public TINAccountEntitlementsInfoObj() {
        super(1105);
    }
}
