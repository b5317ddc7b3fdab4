package com.banking.bankinglibrary.model.request.beans;

/**
 * OAuth access token request with the user's credentials.
 */
public class AccessTokenInfoObj extends BaseInfoObj {

    private String userName;

    private String password;

    public AccessTokenInfoObj() {
        super(1013);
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
}
