/*
 * Carries the id of the single e-bill to read, under the get-e-bill request type; billId is null
 * until set.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads an e-bill.
 */
public class BillPayGetEBillInfoObj extends BillPayBaseInfoObj {

    private String billId;

    public BillPayGetEBillInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_GET_EBILL);
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
