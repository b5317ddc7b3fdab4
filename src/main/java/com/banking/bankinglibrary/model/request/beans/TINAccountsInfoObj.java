/*
 * Adds nothing to AccountDetailsInfoObj except the TIN accounts request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * TIN (business profile) accounts request.
 */
public class TINAccountsInfoObj extends AccountDetailsInfoObj {

    public TINAccountsInfoObj() {
        super(BaseRequestCreator.REQUEST_TIN_ACCOUNTS);
    }
}
