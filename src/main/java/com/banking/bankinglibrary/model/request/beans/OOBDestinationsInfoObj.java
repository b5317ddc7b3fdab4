/*
 * Adds nothing to AccountDetailsInfoObj except the REQUEST_OOB_DESTINATIONS request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Out-of-band destinations (phones) request.
 */
public class OOBDestinationsInfoObj extends AccountDetailsInfoObj {

    public OOBDestinationsInfoObj() {
        super(BaseRequestCreator.REQUEST_OOB_DESTINATIONS);
    }
}
