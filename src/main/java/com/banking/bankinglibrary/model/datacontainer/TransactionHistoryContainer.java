/*
 * Maps one transactionHistory XML reply to the account id, the transactions of this page and
 * whether more follow. Callers read the page from getTransactions, and isMoreTransactionsAvailable
 * tells whether the history goes on past it.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.history.CBSHistoryItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an account history.
 */
@Root(name = "transactionHistory", strict = false)
public class TransactionHistoryContainer extends BaseDataContainer {

    @Element(name = "accountId", required = false)
    private String accountId;

    /**
     * This is a primitive, so it stays false when the element is missing. A reply without the
     * element therefore reads as the last page.
     */
    @Element(name = "moreTransactionsAvailable", required = false)
    private boolean moreTransactionsAvailable;

    /**
     * Each transaction element sits directly under the root. The list starts empty, so the getter
     * returns a list until setTransactions is given null.
     */
    @ElementList(entry = "transaction", inline = true, required = false)
    private List<CBSHistoryItem> transactions = new ArrayList<>();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isMoreTransactionsAvailable() {
        return moreTransactionsAvailable;
    }

    public void setMoreTransactionsAvailable(boolean moreTransactionsAvailable) {
        this.moreTransactionsAvailable = moreTransactionsAvailable;
    }

    public List<CBSHistoryItem> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<CBSHistoryItem> transactions) {
        this.transactions = transactions;
    }
}
