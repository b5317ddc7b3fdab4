/*
 * Wraps the DisclosuresQuery that selects which bill pay disclosures to read, under the
 * disclosures request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresQuery;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the bill pay disclosures.
 */
public class BillPayDisclosuresInfoObj extends BillPayBaseInfoObj {

    private DisclosuresQuery disclosuresQuery;

    /**
     * The query is passed in at construction and kept by reference; the setter can replace it
     * later.
     */
    public BillPayDisclosuresInfoObj(DisclosuresQuery disclosuresQuery) {
        super(BaseRequestCreator.REQUEST_BILL_PAY_DISCLOSURES);
        this.disclosuresQuery = disclosuresQuery;
    }

    public DisclosuresQuery getDisclosuresQuery() {
        return disclosuresQuery;
    }

    public void setDisclosuresQuery(DisclosuresQuery disclosuresQuery) {
        this.disclosuresQuery = disclosuresQuery;
    }
}
