package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the FI (unsecured) configuration.
 */
public class UnSecureConfigInfoObj extends BaseInfoObj {

    public UnSecureConfigInfoObj() {
        super(1023);
    }
}
