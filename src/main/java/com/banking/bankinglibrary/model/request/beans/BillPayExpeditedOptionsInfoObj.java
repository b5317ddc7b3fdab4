/*
 * Carries a payee id with a request type supplied by the caller, since this class fixes none; the
 * id names the payee whose options are read.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the expedited payment options of a payee.
 */
public class BillPayExpeditedOptionsInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    public BillPayExpeditedOptionsInfoObj(int requestType, String payeeId) {
        super(requestType);
        this.payeeId = payeeId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
