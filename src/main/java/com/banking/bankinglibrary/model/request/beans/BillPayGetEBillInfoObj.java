package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads an e-bill.
 */
public class BillPayGetEBillInfoObj extends BillPayBaseInfoObj {

    private String billId;

    public BillPayGetEBillInfoObj() {
        super(1076);
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
