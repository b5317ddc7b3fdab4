package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;

/**
 * Creates or updates an automatic payment rule.
 */
public class BillPaySubmitPaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    private PaymentRule rule;

    private boolean creatingNewRule;

    public BillPaySubmitPaymentRuleInfoObj() {
        super(1086);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public PaymentRule getRule() {
        return rule;
    }

    public void setRule(PaymentRule rule) {
        this.rule = rule;
    }

    public boolean isCreatingNewRule() {
        return creatingNewRule;
    }

    public void setCreatingNewRule(boolean creatingNewRule) {
        this.creatingNewRule = creatingNewRule;
    }
}
