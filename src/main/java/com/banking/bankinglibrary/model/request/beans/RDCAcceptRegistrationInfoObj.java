package com.banking.bankinglibrary.model.request.beans;

/**
 * Accepts the remote deposit terms.
 */
public class RDCAcceptRegistrationInfoObj extends BaseInfoObj {

    private String rdcSessionId;

    public RDCAcceptRegistrationInfoObj() {
        super(1015);
    }

    public String getRDCSessionId() {
        return rdcSessionId;
    }

    public void setRDCSessionId(String rdcSessionId) {
        this.rdcSessionId = rdcSessionId;
    }
}
