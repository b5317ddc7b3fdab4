/*
 * Carries one page of an account's Epoxy transaction history: the account id, the transactions and
 * whether more exist. All three are set once in the constructor and never reassigned.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.util.List;

/**
 * A page of an account's history from the Epoxy history service.
 */
public class EpoxyTransactionHistoryResponse extends BaseDataContainer {

    private final String accountId;
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getTransactions.
     */
    private final List<EpoxyHistoryItem> transactions;
    private final boolean moreTransactionsAvailable;

    public EpoxyTransactionHistoryResponse(String accountId, List<EpoxyHistoryItem> transactions,
            boolean moreTransactionsAvailable) {
        this.accountId = accountId;
        this.transactions = transactions;
        this.moreTransactionsAvailable = moreTransactionsAvailable;
    }

    public String getAccountId() { return accountId; }
    public List<EpoxyHistoryItem> getTransactions() { return transactions; }
    public boolean areMoreTransactionsAvailable() { return moreTransactionsAvailable; }
}
