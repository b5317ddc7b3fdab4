/*
 * Carries the Payee to update, under the update-payee request type. The payee is held by
 * reference, so later edits to that object show through.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Updates a payee.
 */
public class BillPayPayeeUpdateInfoObj extends BillPayBaseInfoObj {

    private Payee payee;

    public BillPayPayeeUpdateInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE);
    }

    public Payee getPayee() {
        return payee;
    }

    public void setPayee(Payee payee) {
        this.payee = payee;
    }
}
