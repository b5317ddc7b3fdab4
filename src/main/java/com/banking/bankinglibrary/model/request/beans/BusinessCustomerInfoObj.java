package com.banking.bankinglibrary.model.request.beans;

/**
 * Business customer request.
 */
public class BusinessCustomerInfoObj extends AccountDetailsInfoObj {

    public BusinessCustomerInfoObj() {
        super(1103);
    }
}
