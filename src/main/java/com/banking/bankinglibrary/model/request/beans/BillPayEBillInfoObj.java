/*
 * Pairs a BillQuery with a request type the caller chooses, so one bean serves more than one
 * e-bill read. The type decides which request is built.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.BillQuery;

/**
 * Reads e-bills (1079) or unpaid e-bills (1085).
 */
public class BillPayEBillInfoObj extends BillPayBaseInfoObj {

    private BillQuery billQuery;

    public BillPayEBillInfoObj(int requestType, BillQuery billQuery) {
        super(requestType);
        this.billQuery = billQuery;
    }

    public BillQuery getBillQuery() {
        return billQuery;
    }

    public void setBillQuery(BillQuery billQuery) {
        this.billQuery = billQuery;
    }
}
