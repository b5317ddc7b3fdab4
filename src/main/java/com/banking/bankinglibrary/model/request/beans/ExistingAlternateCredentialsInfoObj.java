package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the alternate credentials already registered.
 */
public class ExistingAlternateCredentialsInfoObj extends AlternateCredentialsInfoObj {

    public ExistingAlternateCredentialsInfoObj() {
        super(1114);
    }
}
