/*
 * Maps a userOffers element onto a list of per-account offer redemptions, a total count and an
 * active-account flag. All three are optional: a missing element leaves the list empty, the count
 * at 0 and the flag false.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase reward offers of the user, by account.
 */
@Root(name = "userOffers", strict = false)
public class PRUserOffersDataContainer extends BaseDataContainer {

    /**
     * With inline = true, each accountOfferRedemption sits directly under userOffers with no
     * wrapper element. setList replaces the whole list object and does not copy it.
     */
    @ElementList(entry = "accountOfferRedemption", inline = true, required = false)
    private List<AccountOfferRedemption> list = new ArrayList<>();

    @Element(name = "totalPROffersCount", required = false)
    private int totalPROffersCount;

    @Element(name = "activePRAccount", required = false)
    private boolean activePRAccount;

    /**
     * Reads the same field as isActivePRAccount.
     */
    public boolean hasActivePRAccount() {
        return activePRAccount;
    }

    public List<AccountOfferRedemption> getList() {
        return list;
    }

    public void setList(List<AccountOfferRedemption> list) {
        this.list = list;
    }

    public int getTotalPROffersCount() {
        return totalPROffersCount;
    }

    public void setTotalPROffersCount(int totalPROffersCount) {
        this.totalPROffersCount = totalPROffersCount;
    }

    public boolean isActivePRAccount() {
        return activePRAccount;
    }

    public void setActivePRAccount(boolean activePRAccount) {
        this.activePRAccount = activePRAccount;
    }
}
