/*
 * Carries the EBill to be marked paid or filed, under the file-e-bill request type. The bill
 * starts null and is set through setEBill.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Marks an e-bill paid or filed.
 */
public class BillPayFileEBillInfoObj extends BillPayBaseInfoObj {

    private EBill eBill;

    public BillPayFileEBillInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL);
    }

    public EBill getEBill() {
        return eBill;
    }

    public void setEBill(EBill eBill) {
        this.eBill = eBill;
    }
}
