/*
 * Reuses AccountDetailsInfoObj unchanged, only fixing the request type to REQUEST_FICUSTOMER.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * FI customer request.
 */
public class FiCustomerInfoObj extends AccountDetailsInfoObj {

    public FiCustomerInfoObj() {
        super(BaseRequestCreator.REQUEST_FICUSTOMER);
    }
}
