/*
 * Has no fields; the REQUEST_LOGOUT type alone makes up the request.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Ends the session.
 */
public class LogoutInfoObj extends BaseInfoObj {

    public LogoutInfoObj() {
        super(BaseRequestCreator.REQUEST_LOGOUT);
    }
}
