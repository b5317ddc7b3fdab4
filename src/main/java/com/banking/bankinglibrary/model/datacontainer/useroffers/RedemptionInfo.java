/*
 * One cash back payment. The amount and the paid date are kept as raw text and are not parsed or
 * formatted here. A missing element leaves its field null.
 */
package com.banking.bankinglibrary.model.datacontainer.useroffers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A cash back payment of redeemed offers.
 */
@Root(name = "redemptionInfo", strict = false)
public class RedemptionInfo {

    @Element(name = "redeemedAmount", required = false)
    private String redeemedAmount;

    @Element(name = "paidDate", required = false)
    private String paidDate;

    public String getRedeemedAmount() {
        return redeemedAmount;
    }

    public void setRedeemedAmount(String redeemedAmount) {
        this.redeemedAmount = redeemedAmount;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }
}
