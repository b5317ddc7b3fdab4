/*
 * Sets the inherited FI id and auth id through base setters and keeps the target user id here,
 * under the user access code request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Sends a business user an access code.
 */
public class UserAccessCodeInfoObj extends AccountDetailsInfoObj {

    private String userId;

    public UserAccessCodeInfoObj(String fiid, String authId, String userId) {
        super(BaseRequestCreator.REQUEST_USER_ACCESS_CODE);
        // These setters run after super, so nothing the base constructor sets can overwrite these
        // values.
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
