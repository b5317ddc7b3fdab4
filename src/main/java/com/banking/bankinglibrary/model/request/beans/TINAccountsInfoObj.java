package com.banking.bankinglibrary.model.request.beans;

/**
 * TIN (business profile) accounts request.
 */
public class TINAccountsInfoObj extends AccountDetailsInfoObj {

    public TINAccountsInfoObj() {
        super(1104);
    }
}
