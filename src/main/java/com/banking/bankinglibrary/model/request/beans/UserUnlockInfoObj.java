/*
 * Sets the inherited FI id and auth id through base setters and keeps the user id here, under the
 * user unlock request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Unlocks a business user.
 */
public class UserUnlockInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserUnlockInfoObj(String fiid, String authId, String userId) {
        super(BaseRequestCreator.REQUEST_USER_UNLOCK);
        // These setters run after super, so the base constructor cannot overwrite these values.
        setFIID(fiid);
        setAuthId(authId);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
