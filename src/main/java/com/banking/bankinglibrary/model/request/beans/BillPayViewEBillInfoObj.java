package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the document of an e-bill.
 */
public class BillPayViewEBillInfoObj extends BillPayBaseInfoObj {

    private String billId;

    public BillPayViewEBillInfoObj() {
        super(1080);
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
