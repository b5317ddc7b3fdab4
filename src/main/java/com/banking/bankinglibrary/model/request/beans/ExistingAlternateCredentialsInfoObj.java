/*
 * Adds no fields to AlternateCredentialsInfoObj and differs from it only by passing
 * REQUEST_EXISTING_ALTERNATE_CREDENTIALS as the request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the alternate credentials already registered.
 */
public class ExistingAlternateCredentialsInfoObj extends AlternateCredentialsInfoObj {

    public ExistingAlternateCredentialsInfoObj() {
        super(BaseRequestCreator.REQUEST_EXISTING_ALTERNATE_CREDENTIALS);
    }
}
