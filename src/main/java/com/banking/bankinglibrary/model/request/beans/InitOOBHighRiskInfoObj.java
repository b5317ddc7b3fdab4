/*
 * Extends the out-of-band start request with the FI customer id, a transaction id and a payment
 * id. It uses the superclass's protected constructor to switch the type to
 * REQUEST_INIT_OOB_HIGH_RISK while inheriting the channel, contact and id type fields. Its XML
 * root is initOOBHighRisk, and all three new elements are optional.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Starts out-of-band verification of a high-risk P2P payment.
 */
@Root(name = "initOOBHighRisk", strict = false)
public class InitOOBHighRiskInfoObj extends InitOOBwithDestInfoObj {

    @Element(name = "fiCustomerId", required = false)
    private String fiCustomerId;

    @Element(name = "trnxId", required = false)
    private String trnxId;

    @Element(name = "paymentId", required = false)
    private String paymentId;

    /**
     * Goes through the protected constructor so the inherited contact list is still set up by the
     * superclass's field initializer.
     */
    public InitOOBHighRiskInfoObj() {
        super(BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK);
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getTrnxId() {
        return trnxId;
    }

    public void setTrnxId(String trnxId) {
        this.trnxId = trnxId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
