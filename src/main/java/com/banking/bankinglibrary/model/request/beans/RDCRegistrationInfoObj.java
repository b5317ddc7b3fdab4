/*
 * Adds no fields; it only passes the remote deposit registration request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the remote deposit registration.
 */
public class RDCRegistrationInfoObj extends BaseInfoObj {

    public RDCRegistrationInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_REGISTRATION);
    }
}
