/*
 * Carries the inputs of a check image request as plain string properties. The no-argument
 * constructor fixes the request type to REQUEST_CHECK_IMAGE, and callers then fill in the user,
 * account, check number, transaction date and image identifier through the setters before the
 * request is built.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the images of a cleared check.
 */
public class CheckImageInfoObj extends BaseInfoObj {

    private String userId;

    private String accountId;

    /**
     * Paired with accountId. Like every field here, it is a free-form string: no setter checks,
     * trims or parses its value, so null or empty input is stored unchanged.
     */
    private String accoutIdType;

    private String checkNumber;

    private String transactionDate;

    private String checkImageIdentifier;

    /**
     * The request type is chosen only here, and no member of this class changes it later.
     */
    public CheckImageInfoObj() {
        super(BaseRequestCreator.REQUEST_CHECK_IMAGE);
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

    public String getAccoutIdType() {
        return accoutIdType;
    }

    public void setAccoutIdType(String accoutIdType) {
        this.accoutIdType = accoutIdType;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCheckImageIdentifier() {
        return checkImageIdentifier;
    }

    public void setCheckImageIdentifier(String checkImageIdentifier) {
        this.checkImageIdentifier = checkImageIdentifier;
    }
}
