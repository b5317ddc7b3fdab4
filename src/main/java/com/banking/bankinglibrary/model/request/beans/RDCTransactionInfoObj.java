package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the remote deposit history.
 */
public class RDCTransactionInfoObj extends BaseInfoObj {

    private String rdcSessionId;

    public RDCTransactionInfoObj() {
        super(1051);
    }

    public String getRDCSessionId() {
        return rdcSessionId;
    }

    public void setRDCSessionId(String rdcSessionId) {
        this.rdcSessionId = rdcSessionId;
    }
}
