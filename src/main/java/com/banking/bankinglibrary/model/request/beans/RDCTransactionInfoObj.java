/*
 * Holds the remote deposit session id for the check history read. The id stays null until
 * setRDCSessionId is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the remote deposit history.
 */
public class RDCTransactionInfoObj extends BaseInfoObj {

    private String rdcSessionId;

    public RDCTransactionInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_CHECK_HISTORY);
    }

    public String getRDCSessionId() {
        return rdcSessionId;
    }

    public void setRDCSessionId(String rdcSessionId) {
        this.rdcSessionId = rdcSessionId;
    }
}
