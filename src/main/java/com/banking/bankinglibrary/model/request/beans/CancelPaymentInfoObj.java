package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

/**
 * Cancels a scheduled payment.
 */
public class CancelPaymentInfoObj extends BillPayBaseInfoObj {

    private Payment payment;

    public CancelPaymentInfoObj() {
        super(1011);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
