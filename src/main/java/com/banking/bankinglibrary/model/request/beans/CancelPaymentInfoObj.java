package com.banking.bankinglibrary.model.request.beans;

/**
 * Cancels a scheduled payment: payment is the id the cancel request puts in its path.
 */
public class CancelPaymentInfoObj extends BillPayBaseInfoObj {

    private String payment;

    public CancelPaymentInfoObj() {
        super(1011);
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
