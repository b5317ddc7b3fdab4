package com.banking.bankinglibrary.model.request.beans;

/**
 * FI customer request.
 */
public class FiCustomerInfoObj extends AccountDetailsInfoObj {

    public FiCustomerInfoObj() {
        super(1046);
    }
}
