package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the user (secure) configuration.
 */
public class SecureConfigObj extends BaseInfoObj {

    public SecureConfigObj() {
        super(1022);
    }
}
