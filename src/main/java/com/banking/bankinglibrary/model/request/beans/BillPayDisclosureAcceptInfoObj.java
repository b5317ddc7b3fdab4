/*
 * Wraps the AcceptDisclosureData that records acceptance of a bill pay disclosure, under the
 * accept-disclosure request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.AcceptDisclosureData;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Accepts a bill pay disclosure.
 */
public class BillPayDisclosureAcceptInfoObj extends BillPayBaseInfoObj {

    private AcceptDisclosureData acceptDisclosureData;

    /**
     * The data is stored by reference as given and may be replaced later through the setter.
     */
    public BillPayDisclosureAcceptInfoObj(AcceptDisclosureData acceptDisclosureData) {
        super(BaseRequestCreator.REQUEST_BILL_PAY_ACCEPT_DISCLOSURE);
        this.acceptDisclosureData = acceptDisclosureData;
    }

    public AcceptDisclosureData getAcceptDisclosureData() {
        return acceptDisclosureData;
    }

    public void setAcceptDisclosureData(AcceptDisclosureData acceptDisclosureData) {
        this.acceptDisclosureData = acceptDisclosureData;
    }
}
