package com.banking.bankinglibrary.model.request.beans;

/**
 * Ends the session.
 */
public class LogoutInfoObj extends BaseInfoObj {

    public LogoutInfoObj() {
        super(1006);
    }
}
