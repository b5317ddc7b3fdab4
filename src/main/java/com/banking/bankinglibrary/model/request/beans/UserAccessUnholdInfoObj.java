/*
 * Adds a user id to the inherited state under the user access unhold request code. The id stays
 * null until setUserId is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Takes a business user off hold.
 */
public class UserAccessUnholdInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserAccessUnholdInfoObj() {
        super(BaseRequestCreator.REQUEST_USER_ACCESS_UNHOLD);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
