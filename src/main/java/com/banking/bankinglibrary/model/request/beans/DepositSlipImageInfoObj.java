/*
 * Carries the inputs of a deposit slip image request. The constructor fixes the type to
 * REQUEST_DEPOSIT_SLIP_IMAGE, and the user, account, account id type, transaction date and image
 * identifier are set one by one through plain setters that store each value as given.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the image of a deposit slip.
 */
public class DepositSlipImageInfoObj extends BaseInfoObj {

    private String userId;

    private String accountId;

    private String accountIdType;

    /**
     * Kept as text, so its format is whatever the caller passes; nothing here parses or checks it.
     */
    private String transactionDate;

    private String depositImageIdentifier;

    public DepositSlipImageInfoObj() {
        super(BaseRequestCreator.REQUEST_DEPOSIT_SLIP_IMAGE);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountIdType() {
        return accountIdType;
    }

    public void setAccountIdType(String accountIdType) {
        this.accountIdType = accountIdType;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getDepositImageIdentifier() {
        return depositImageIdentifier;
    }

    public void setDepositImageIdentifier(String depositImageIdentifier) {
        this.depositImageIdentifier = depositImageIdentifier;
    }
}
