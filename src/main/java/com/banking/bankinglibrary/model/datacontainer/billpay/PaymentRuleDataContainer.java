/*
 * Maps the paymentRuleResponse XML reply to the single automatic payment rule it carries. The
 * element is optional, so getPaymentRule returns null when it is missing. Unmapped elements are
 * ignored.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An automatic payment rule.
 */
@Root(name = "paymentRuleResponse", strict = false)
public class PaymentRuleDataContainer extends BaseDataContainer {

    @Element(name = "paymentRule", required = false)
    private PaymentRule paymentRule;

    public PaymentRule getPaymentRule() {
        return paymentRule;
    }

    public void setPaymentRule(PaymentRule paymentRule) {
        this.paymentRule = paymentRule;
    }
}
