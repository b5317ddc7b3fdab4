/*
 * Sets the inherited FI id and auth id, then keeps the user id and destination id here. All four
 * come from one constructor, under the reset password request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Resets a business user's password, sending it to one of the user's destinations.
 */
public class UserResetPasswordInfoObj extends AccountDetailsInfoObj {

    private String userId;

    private String destinationId;

    public UserResetPasswordInfoObj(String fiid, String authId, String userId, String destinationId) {
        super(BaseRequestCreator.REQUEST_USER_RESET_PASSWORD);
        // These setters run after super, so the base constructor cannot overwrite these values.
        // destinationId picks which of the user's destinations the reset goes to.
        setFIID(fiid);
        setAuthId(authId);
        this.userId = userId;
        this.destinationId = destinationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }
}
