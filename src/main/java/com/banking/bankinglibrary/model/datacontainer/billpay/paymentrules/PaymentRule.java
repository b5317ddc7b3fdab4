/*
 * Maps one paymentRule XML element: the rule id, the payee it pays, the account that funds it and
 * its recurring schedule. It appears on its own in PaymentRuleDataContainer and as list entries in
 * PaymentRulesDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An automatic payment rule of a payee.
 */
@Root(name = "paymentRule", strict = false)
public class PaymentRule extends BaseDataContainer {

    @Element(name = "ruleId", required = false)
    private String ruleId;

    @Element(name = "payeeId", required = false)
    private String payeeId;

    /**
     * The id of the paying account, as text.
     */
    @Element(name = "fundingAccountId", required = false)
    private String fundingAccountId;

    /**
     * A nested element holding the schedule. It stays null when the rule element has none.
     */
    @Element(name = "recurringRule", required = false)
    private RecurringRule recurringRule;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getFundingAccountId() {
        return fundingAccountId;
    }

    public void setFundingAccountId(String fundingAccountId) {
        this.fundingAccountId = fundingAccountId;
    }

    public RecurringRule getRecurringRule() {
        return recurringRule;
    }

    public void setRecurringRule(RecurringRule recurringRule) {
        this.recurringRule = recurringRule;
    }
}
