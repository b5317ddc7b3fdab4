package com.banking.bankinglibrary.model.request.beans;

/**
 * Takes a business user off hold.
 */
public class UserAccessUnholdInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserAccessUnholdInfoObj() {
        super(2019);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
