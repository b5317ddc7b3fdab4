/*
 * Names the payee whose automatic payment rules are read, under the payment-rules request type. As
 * a bill pay bean it also carries a batch priority.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the automatic payment rules of a payee.
 */
public class BillPayPaymentRulesInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    public BillPayPaymentRulesInfoObj() {
        super(BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
