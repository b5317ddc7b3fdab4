/*
 * Names the payee whose e-bills are to stop, under the stop-e-bill request type; payeeId stays
 * null until set.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Stops the e-bills of a payee.
 */
public class BillPayStopEBillInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    public BillPayStopEBillInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
