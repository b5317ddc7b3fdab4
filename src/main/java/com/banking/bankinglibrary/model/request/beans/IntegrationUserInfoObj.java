/*
 * Has no fields of its own; the REQUEST_RECEIPTS_GET_INTEGRATION_USER request type alone defines
 * it.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the receipts integration user.
 */
public class IntegrationUserInfoObj extends BaseInfoObj {

    public IntegrationUserInfoObj() {
        super(BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER);
    }
}
