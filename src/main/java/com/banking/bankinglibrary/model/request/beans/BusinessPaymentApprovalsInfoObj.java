/*
 * A request bean for the business payment approvals that keeps the account details fields and
 * fixes the request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Business payment approvals request.
 */
public class BusinessPaymentApprovalsInfoObj extends AccountDetailsInfoObj {

    public BusinessPaymentApprovalsInfoObj() {
        // The fixed type picks which request class is sent for this bean.
        super(BaseRequestCreator.REQUEST_BIZ_PAYMENT_APPROVALS);
    }
}
