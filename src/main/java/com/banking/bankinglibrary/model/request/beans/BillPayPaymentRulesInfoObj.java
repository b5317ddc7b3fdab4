package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the automatic payment rules of a payee.
 */
public class BillPayPaymentRulesInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    public BillPayPaymentRulesInfoObj() {
        super(1082);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
