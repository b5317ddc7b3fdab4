package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

/**
 * Marks an e-bill paid or filed.
 */
public class BillPayFileEBillInfoObj extends BillPayBaseInfoObj {

    private EBill eBill;

    public BillPayFileEBillInfoObj() {
        super(1089);
    }

    public EBill getEBill() {
        return eBill;
    }

    public void setEBill(EBill eBill) {
        this.eBill = eBill;
    }
}
