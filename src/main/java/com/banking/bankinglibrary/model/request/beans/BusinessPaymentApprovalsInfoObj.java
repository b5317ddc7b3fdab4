package com.banking.bankinglibrary.model.request.beans;

/**
 * Business payment approvals request.
 */
public class BusinessPaymentApprovalsInfoObj extends AccountDetailsInfoObj {

    public BusinessPaymentApprovalsInfoObj() {
        super(2021);
    }
}
