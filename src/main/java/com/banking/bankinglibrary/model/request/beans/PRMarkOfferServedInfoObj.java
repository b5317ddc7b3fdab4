package com.banking.bankinglibrary.model.request.beans;

import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Marks offers as shown.
 */
@Root(name = "offersServed", strict = false)
public class PRMarkOfferServedInfoObj extends BaseInfoObj {

    @Element(name = "cbsAccountId", required = false)
    private String cbsAccountId;

    @ElementList(name = "offers", required = false)
    private List offers;

    public void setAccountId(String accountId) {
        this.cbsAccountId = accountId;
    }

    public PRMarkOfferServedInfoObj() {
        super(1055);
    }

    public String getCbsAccountId() {
        return cbsAccountId;
    }

    public void setCbsAccountId(String cbsAccountId) {
        this.cbsAccountId = cbsAccountId;
    }

    public List getOffers() {
        return offers;
    }

    public void setOffers(List offers) {
        this.offers = offers;
    }
}
