package com.banking.bankinglibrary.model.request.beans;

/**
 * Out-of-band destinations (phones) request.
 */
public class OOBDestinationsInfoObj extends AccountDetailsInfoObj {

    public OOBDestinationsInfoObj() {
        super(1047);
    }
}
