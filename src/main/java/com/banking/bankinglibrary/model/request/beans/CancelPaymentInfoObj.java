package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Cancels a scheduled payment: payment is the id the cancel request puts in its path.
 */
public class CancelPaymentInfoObj extends BillPayBaseInfoObj {

    private String payment;

    public CancelPaymentInfoObj() {
        super(BaseRequestCreator.REQUEST_CANCEL_PAYMENT);
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
