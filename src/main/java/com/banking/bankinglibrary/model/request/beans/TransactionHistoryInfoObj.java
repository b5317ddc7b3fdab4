/*
 * Holds the customer, account and date range for a transaction history read. All four are Strings
 * set through setters and stay null until set.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads a page of an account's history.
 */
public class TransactionHistoryInfoObj extends BaseInfoObj {

    private String fiCustomerId;

    private String accountId;

    /**
     * Dates are kept as Strings, and nothing here parses them, checks their format or checks that
     * the start comes before the end. Callers must supply the form the request builder expects.
     */
    private String startDate;

    private String endDate;

    public TransactionHistoryInfoObj() {
        super(BaseRequestCreator.REQUEST_TRANSACTION_HISTORY);
    }

    public String getFiCustomerId() {
        return fiCustomerId;
    }

    public void setFiCustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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
}
