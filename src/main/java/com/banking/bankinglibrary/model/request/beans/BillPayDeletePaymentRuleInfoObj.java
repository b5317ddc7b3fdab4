/*
 * Identifies the automatic payment rule to delete by payee id and rule id, under the
 * delete-payment-rule type. As a BillPayBaseInfoObj it also carries a batch priority.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Deletes an automatic payment rule.
 */
public class BillPayDeletePaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    private String ruleId;

    public BillPayDeletePaymentRuleInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE);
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
