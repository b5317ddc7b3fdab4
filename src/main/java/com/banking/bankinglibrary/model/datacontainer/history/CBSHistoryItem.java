package com.banking.bankinglibrary.model.datacontainer.history;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A transaction of the core banking history.
 */
@Root(name = "transaction", strict = false)
public class CBSHistoryItem {

    @Element(name = "transactionId", required = false)
    private String transactionId;

    @Element(name = "accountId", required = false)
    private String accountId;

    @Element(name = "transactionDate", required = false)
    private String transactionDate;

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "balance", required = false)
    private String balance;

    @Element(name = "checkNumber", required = false)
    private String checkNumber;

    @Element(name = "pending", required = false)
    private boolean pending;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
