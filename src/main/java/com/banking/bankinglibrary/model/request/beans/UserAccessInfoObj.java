package com.banking.bankinglibrary.model.request.beans;

/**
 * Business user access list request.
 */
public class UserAccessInfoObj extends AccountDetailsInfoObj {

    public UserAccessInfoObj() {
        super(2018);
    }
}
