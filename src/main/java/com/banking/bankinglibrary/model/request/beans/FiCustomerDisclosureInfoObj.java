/*
 * Carries a REQUEST_FICUSTOMER_DISCLOSURE request made of the FI id, the FI customer id and a
 * decision string. The two public constants name the decision values.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Accepts or rejects the FI customer's secondary disclosure.
 */
public class FiCustomerDisclosureInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    /**
     * setDisclosure stores any string without comparing it to ACCEPT_DISCLOSURE or
     * REJECT_DISCLOSURE, so passing one of those constants is up to the caller.
     */
    private String disclosure;

    public static final String ACCEPT_DISCLOSURE = "ACCEPT";
    public static final String REJECT_DISCLOSURE = "REJECT";

    public FiCustomerDisclosureInfoObj() {
        super(BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getDisclosure() {
        return disclosure;
    }

    public void setDisclosure(String disclosure) {
        this.disclosure = disclosure;
    }
}
