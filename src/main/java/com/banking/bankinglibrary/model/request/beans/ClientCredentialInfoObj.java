/*
 * Holds the login inputs for a client-credential request, typed as REQUEST_CLIENT_CREDENTIAL by
 * the constructor. The caller sets the user name and password, plus a one-time passcode and a TOTP
 * token id where needed. Nothing here requires the last two or checks that only one of them is
 * set.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Login with user name and password (and a one-time passcode or TOTP token).
 */
public class ClientCredentialInfoObj extends BaseInfoObj {

    private String userName;

    /**
     * Held as a plain String for the life of this object, and getPassword hands back that same
     * reference.
     */
    private String password;

    private String oneTimePasscode;

    private String totpTokenId;

    public ClientCredentialInfoObj() {
        super(BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOneTimePasscode() {
        return oneTimePasscode;
    }

    public void setOneTimePasscode(String oneTimePasscode) {
        this.oneTimePasscode = oneTimePasscode;
    }

    public String getTotpTokenId() {
        return totpTokenId;
    }

    public void setTotpTokenId(String totpTokenId) {
        this.totpTokenId = totpTokenId;
    }
}
