/*
 * Adds nothing to AccountDetailsInfoObj except the TIN account entitlements request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * TIN account entitlements request.
 */
public class TINAccountEntitlementsInfoObj extends AccountDetailsInfoObj {

    public TINAccountEntitlementsInfoObj() {
        super(BaseRequestCreator.REQUEST_TIN_ACCOUNT_ENTITLEMENTS);
    }
}
