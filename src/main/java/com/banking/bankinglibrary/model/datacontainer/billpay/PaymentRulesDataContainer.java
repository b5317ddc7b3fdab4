/*
 * Maps the paymentRules XML reply to a payee id and its automatic payment rules.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The automatic payment rules of a payee.
 */
@Root(name = "paymentRules", strict = false)
public class PaymentRulesDataContainer extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    /**
     * Inline, so paymentRule elements sit directly under the root, and each is parsed as a full
     * PaymentRule with its own recurring rule. The list starts empty on an object built in code.
     */
    @ElementList(entry = "paymentRule", inline = true, required = false)
    private List<PaymentRule> paymentRules = new ArrayList<>();

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public List<PaymentRule> getPaymentRules() {
        return paymentRules;
    }

    public void setPaymentRules(List<PaymentRule> paymentRules) {
        this.paymentRules = paymentRules;
    }
}
