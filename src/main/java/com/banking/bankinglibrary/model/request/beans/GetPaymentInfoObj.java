/*
 * A bill pay request typed REQUEST_GET_PAYMENT whose one input is the payment id. That id is given
 * in the constructor and can still be replaced through setPaymentId.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads a scheduled payment.
 */
public class GetPaymentInfoObj extends BillPayBaseInfoObj {

    private String paymentId;

    public GetPaymentInfoObj(String paymentId) {
        super(BaseRequestCreator.REQUEST_GET_PAYMENT);
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
