package com.banking.bankinglibrary.model.request.beans;

/**
 * Deletes an automatic payment rule.
 */
public class BillPayDeletePaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    private String ruleId;

    public BillPayDeletePaymentRuleInfoObj() {
        super(1087);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }
}
