package com.banking.bankinglibrary.model.request.beans;

/**
 * Puts a business user on hold.
 */
public class UserAccessHoldInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserAccessHoldInfoObj() {
        super(2020);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
