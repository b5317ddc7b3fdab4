/*
 * Maps one subscription element of a server XML reply onto plain fields and back through the
 * Simple XML annotations. Because the root is non-strict, child elements that the class does not
 * map are skipped when reading. Every element is optional, so a reply that lacks one leaves that
 * field null. Amount, dates and the transaction count are all kept as text. No type in this
 * package turns them into numbers or dates, so callers must parse them and must handle null or
 * malformed values.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A recurring transfer: accounts, amount, schedule and the actions the user may take on it. An
 * account alert subscription (MAIS) has the same form: its account, event type and condition
 * (amount).
 */
@Root(name = "subscription", strict = false)
public class Subscription extends BaseDataContainer {

    @Element(name = "subscriptionId", required = false)
    private String subscriptionId;

    @Element(name = "fromAccountId", required = false)
    private String fromAccountId;

    @Element(name = "toAccountId", required = false)
    private String toAccountId;

    /**
     * Kept as text, so the server's exact formatting reaches the caller, and an empty or
     * non-numeric value is not rejected at parse time.
     */
    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "memo", required = false)
    private String memo;

    /**
     * Plain text; nothing here checks it against the RepeatFrequency keys, so an unknown key only
     * shows up when a caller looks it up and gets null.
     */
    @Element(name = "frequency", required = false)
    private String frequency;

    @Element(name = "startDate", required = false)
    private String startDate;

    @Element(name = "endDate", required = false)
    private String endDate;

    /**
     * A count held as text, like amount; it stays null when the element is absent.
     */
    @Element(name = "numberOfTransactions", required = false)
    private String numberOfTransactions;

    @Element(name = "accountId", required = false)
    private String accountId;

    @Element(name = "eventType", required = false)
    private String eventType;

    /**
     * Inline, so each action element sits directly under subscription with no wrapping element,
     * and each one becomes one entry in document order. The list starts empty, so a reply with no
     * actions keeps an empty list rather than null.
     */
    @ElementList(entry = "action", inline = true, required = false)
    private List<String> subscriptionActions = new ArrayList<>();

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public void setToAccountId(String toAccountId) {
        this.toAccountId = toAccountId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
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

    public String getNumberOfTransactions() {
        return numberOfTransactions;
    }

    public void setNumberOfTransactions(String numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<String> getSubscriptionActions() {
        return subscriptionActions;
    }

    /**
     * Replaces the list reference itself; passing null makes getSubscriptionActions return null
     * instead of an empty list.
     */
    public void setSubscriptionActions(List<String> subscriptionActions) {
        this.subscriptionActions = subscriptionActions;
    }
}
