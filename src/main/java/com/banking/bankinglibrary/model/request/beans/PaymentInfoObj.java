/*
 * Wraps the Payment being edited under the edit bill payment request code. The constructor stores
 * the given Payment, and setPayment can replace it later.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Edits a scheduled payment.
 */
public class PaymentInfoObj extends BillPayBaseInfoObj {

    private Payment payment;

    public PaymentInfoObj(Payment payment) {
        super(BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT);
        // There is no null check here, so a null Payment is stored as it is.
        this.payment = payment;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
