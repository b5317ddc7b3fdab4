/*
 * Holds the remote deposit session id for accepting the registration terms. The id stays null
 * until setRDCSessionId is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Accepts the remote deposit terms.
 */
public class RDCAcceptRegistrationInfoObj extends BaseInfoObj {

    private String rdcSessionId;

    public RDCAcceptRegistrationInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_ACCEPT_REGISTRATION);
    }

    public String getRDCSessionId() {
        return rdcSessionId;
    }

    public void setRDCSessionId(String rdcSessionId) {
        this.rdcSessionId = rdcSessionId;
    }
}
