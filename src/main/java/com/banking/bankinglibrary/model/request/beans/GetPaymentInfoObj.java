package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads a scheduled payment.
 */
public class GetPaymentInfoObj extends BillPayBaseInfoObj {

    private String paymentId;

    public GetPaymentInfoObj(String paymentId) {
        super(1091);
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
