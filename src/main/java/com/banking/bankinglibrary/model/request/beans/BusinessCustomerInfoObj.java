/*
 * Reuses AccountDetailsInfoObj's customer fields under the business-customer request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Business customer request.
 */
public class BusinessCustomerInfoObj extends AccountDetailsInfoObj {

    public BusinessCustomerInfoObj() {
        super(BaseRequestCreator.REQUEST_BIZCUSTOMER);
    }
}
