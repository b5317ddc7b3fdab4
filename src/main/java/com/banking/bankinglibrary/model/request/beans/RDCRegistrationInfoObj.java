package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the remote deposit registration.
 */
public class RDCRegistrationInfoObj extends BaseInfoObj {

    public RDCRegistrationInfoObj() {
        super(1014);
    }
}
