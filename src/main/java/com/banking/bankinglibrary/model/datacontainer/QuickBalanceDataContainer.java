/*
 * Groups one WearBalance with an optional transaction list and three display flags, all kept in
 * plain fields behind accessors. The flags are independent booleans that start false.
 */
package com.banking.bankinglibrary.model.datacontainer;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;

/**
 * The balances shown on a paired watch.
 */
public class QuickBalanceDataContainer extends BaseDataContainer {

    /**
     * The setter stores the given object itself, not a copy, so later changes to it show here.
     */
    private WearBalance mQuickBalanceData;

    /** The latest transactions of the account, when they are shown. */
    private ArrayList<Transaction> mTransactionList;

    private boolean showTransactions;

    private boolean showTransactionError;

    private boolean hideTransactionsLink;

    public WearBalance getmQuickBalanceData() {
        return mQuickBalanceData;
    }

    public void setmQuickBalanceData(WearBalance mQuickBalanceData) {
        this.mQuickBalanceData = mQuickBalanceData;
    }

    /**
     * Stays null until set, so a reader must handle null apart from an empty list.
     */
    public ArrayList<Transaction> getmTransactionList() {
        return mTransactionList;
    }

    public void setmTransactionList(ArrayList<Transaction> mTransactionList) {
        this.mTransactionList = mTransactionList;
    }

    /**
     * showTransactions, showTransactionError and hideTransactionsLink are never checked against
     * each other, so any combination, such as both show flags true, can be set.
     */
    public boolean isShowTransactions() {
        return showTransactions;
    }

    public void setShowTransactions(boolean showTransactions) {
        this.showTransactions = showTransactions;
    }

    public boolean isShowTransactionError() {
        return showTransactionError;
    }

    public void setShowTransactionError(boolean showTransactionError) {
        this.showTransactionError = showTransactionError;
    }

    public boolean isHideTransactionsLink() {
        return hideTransactionsLink;
    }

    public void setHideTransactionsLink(boolean hideTransactionsLink) {
        this.hideTransactionsLink = hideTransactionsLink;
    }
}
