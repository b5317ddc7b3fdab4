package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

/**
 * Edits a scheduled payment.
 */
public class PaymentInfoObj extends BillPayBaseInfoObj {

    private Payment payment;

    public PaymentInfoObj(Payment payment) {
        super(1093);
        this.payment = payment;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
