/*
 * Carries the id of the e-bill whose document is read, under the view-e-bill request type. This is
 * a separate bean from the one that reads the e-bill itself.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the document of an e-bill.
 */
public class BillPayViewEBillInfoObj extends BillPayBaseInfoObj {

    private String billId;

    public BillPayViewEBillInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL);
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
