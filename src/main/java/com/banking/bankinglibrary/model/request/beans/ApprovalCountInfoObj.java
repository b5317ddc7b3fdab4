package com.banking.bankinglibrary.model.request.beans;

/**
 * Business approvals count request.
 */
public class ApprovalCountInfoObj extends AccountDetailsInfoObj {

    public ApprovalCountInfoObj() {
        super(2012);
    }
}
