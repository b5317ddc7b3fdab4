/*
 * Adds no fields; it only passes the secure configuration request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the user (secure) configuration.
 */
public class SecureConfigObj extends BaseInfoObj {

    public SecureConfigObj() {
        super(BaseRequestCreator.REQUEST_SECURE_CONFIG);
    }
}
