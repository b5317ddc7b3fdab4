/*
 * Adds no fields; it only passes the unsecured configuration request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the FI (unsecured) configuration.
 */
public class UnSecureConfigInfoObj extends BaseInfoObj {

    public UnSecureConfigInfoObj() {
        super(BaseRequestCreator.REQUEST_UNSECURE_CONFIG);
    }
}
