/*
 * Binds one account's offer record from XML. Two inline lists share the OfferRedemption type and
 * differ by element name: offerRedemption entries fill offerList and redeemedOffer entries fill
 * redemptionList. The linked Account is not part of the XML and stays null until a caller sets it.
 * compareTo puts the account with the most offers first, so sorting a list of these brings the
 * richest account to the front.
 */
package com.banking.bankinglibrary.model.datacontainer.useroffers;

import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers and redemptions of one account. Accounts sort with the most offers first (the rewards list opens on the
 * first one).
 */
@Root(name = "accountOfferRedemption", strict = false)
public class AccountOfferRedemption implements Comparable<AccountOfferRedemption> {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "prAccountId", required = false)
    private String prAccountId;

    @Element(name = "accountId", required = false)
    private String accountId;

    /**
     * A float that stays 0 when the element is absent, so a missing total cannot be told apart
     * from a real zero.
     */
    @Element(name = "totalRedemptionAmount", required = false)
    private float totalRedemptionAmount;

    @ElementList(entry = "offerRedemption", inline = true, required = false)
    private List<OfferRedemption> offerList = new ArrayList<>();

    @ElementList(entry = "redeemedOffer", inline = true, required = false)
    private List<OfferRedemption> redemptionList = new ArrayList<>();

    /**
     * Transient, so Simple XML neither reads nor writes it; it stays null until setAccount is
     * called.
     */
    @Transient
    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public float getTotalRedemptionAmount() {
        return totalRedemptionAmount;
    }

    public void setTotalRedemptionAmount(float totalRedemptionAmount) {
        this.totalRedemptionAmount = totalRedemptionAmount;
    }

    public List<OfferRedemption> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<OfferRedemption> offerList) {
        this.offerList = offerList;
    }

    public List<OfferRedemption> getRedemptionList() {
        return redemptionList;
    }

    public void setRedemptionList(List<OfferRedemption> redemptionList) {
        this.redemptionList = redemptionList;
    }

    /** The id of this account's offer record. */
    public String getId() {
        return id;
    }

    /** The purchase rewards account the offers are credited to. */
    public String getPRAccountId() {
        return prAccountId;
    }

    @Override
    public int compareTo(AccountOfferRedemption other) {
        // The arguments are swapped to sort in descending order. Example: this has 5 offers and
        // other has 2, so compare(2, 5) gives -1 and this sorts first. A null list counts as 0
        // offers.
        return Integer.compare(other.offerList == null ? 0 : other.offerList.size(), offerList == null ? 0 : offerList.size());
    }
}
