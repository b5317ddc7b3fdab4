package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

/**
 * Updates a payee.
 */
public class BillPayPayeeUpdateInfoObj extends BillPayBaseInfoObj {

    private Payee payee;

    public BillPayPayeeUpdateInfoObj() {
        super(1088);
    }

    public Payee getPayee() {
        return payee;
    }

    public void setPayee(Payee payee) {
        this.payee = payee;
    }
}
