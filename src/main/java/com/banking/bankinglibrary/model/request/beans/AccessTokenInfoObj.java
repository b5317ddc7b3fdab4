/*
 * Holds the user name and password for an access-token request. The bean is tagged with the
 * access-token request type, and both fields stay null until their setters are called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * OAuth access token request with the user's credentials.
 */
public class AccessTokenInfoObj extends BaseInfoObj {

    private String userName;

    private String password;

    public AccessTokenInfoObj() {
        super(BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN);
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
