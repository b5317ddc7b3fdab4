/*
 * Adds nothing to AccountDetailsInfoObj except the user access list request code.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Business user access list request.
 */
public class UserAccessInfoObj extends AccountDetailsInfoObj {

    public UserAccessInfoObj() {
        super(BaseRequestCreator.REQUEST_USER_ACCESS);
    }
}
