/*
 * Adds a user id to the inherited state under the user access hold request code. The id stays null
 * until setUserId is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Puts a business user on hold.
 */
public class UserAccessHoldInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserAccessHoldInfoObj() {
        super(BaseRequestCreator.REQUEST_USER_ACCESS_HOLD);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
