/*
 * Maps the deletePaymentRule XML reply to the id of the rule and the status text sent back. Both
 * elements are optional and kept as text, so a caller has to handle null and compare the status
 * string itself.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to deleting an automatic payment rule.
 */
@Root(name = "deletePaymentRule", strict = false)
public class DeletePaymentRuleDataContainer extends BaseDataContainer {

    @Element(name = "ruleId", required = false)
    private String ruleId;

    @Element(name = "status", required = false)
    private String status;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
