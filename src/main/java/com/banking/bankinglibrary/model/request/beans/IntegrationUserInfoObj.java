package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the receipts integration user.
 */
public class IntegrationUserInfoObj extends BaseInfoObj {

    public IntegrationUserInfoObj() {
        super(1097);
    }
}
