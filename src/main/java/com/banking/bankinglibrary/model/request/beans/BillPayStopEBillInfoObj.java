package com.banking.bankinglibrary.model.request.beans;

/**
 * Stops the e-bills of a payee.
 */
public class BillPayStopEBillInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    public BillPayStopEBillInfoObj() {
        super(1081);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
