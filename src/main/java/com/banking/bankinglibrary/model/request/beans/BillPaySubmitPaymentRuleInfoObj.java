/*
 * Carries a payee id, the PaymentRule to send and a flag telling whether the rule is new. All
 * three travel under one submit-payment-rule request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Creates or updates an automatic payment rule.
 */
public class BillPaySubmitPaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String payeeId;

    private PaymentRule rule;

    /**
     * Boolean fields start false, so this flag is false until setCreatingNewRule(true) is called.
     */
    private boolean creatingNewRule;

    public BillPaySubmitPaymentRuleInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE);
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
