/*
 * Reuses the customer-scoped fields of AccountDetailsInfoObj, tagged with the business
 * approval-count request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Business approvals count request.
 */
public class ApprovalCountInfoObj extends AccountDetailsInfoObj {

    public ApprovalCountInfoObj() {
        super(BaseRequestCreator.REQUEST_BIZ_APPROVAL_COUNT);
    }
}
