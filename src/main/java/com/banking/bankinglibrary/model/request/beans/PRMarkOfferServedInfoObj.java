/*
 * Builds the offersServed XML body from a cbsAccountId element and an offers list. Both are
 * optional and are left out while null.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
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

    /**
     * This is a raw List whose annotation gives no entry type, so what the entries are depends
     * entirely on the caller.
     */
    @ElementList(name = "offers", required = false)
    private List offers;

    /**
     * Writes the same field as setCbsAccountId, so the two setters are interchangeable and the
     * last call wins.
     */
    public void setAccountId(String accountId) {
        this.cbsAccountId = accountId;
    }

    public PRMarkOfferServedInfoObj() {
        super(BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED);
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
