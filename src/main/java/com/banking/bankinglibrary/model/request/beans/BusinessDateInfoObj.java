/*
 * Simple XML serializes this bean as a BusinessDateQuery element with optional payeeId, startDate
 * and endDate children, asking for a payee's business dates within that range. The constructor
 * sets all three fields. As a bill pay bean it also carries a batch priority.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reads the business dates (deliverable days) of a payee in a range.
 */
@Root(name = "BusinessDateQuery", strict = false)
public class BusinessDateInfoObj extends BillPayBaseInfoObj {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "startDate", required = false)
    private String startDate;

    @Element(name = "endDate", required = false)
    private String endDate;

    /**
     * The dates are kept as the strings given; nothing here parses them or checks that start comes
     * before end.
     */
    public BusinessDateInfoObj(String payeeId, String startDate, String endDate) {
        super(BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES);
        this.payeeId = payeeId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
