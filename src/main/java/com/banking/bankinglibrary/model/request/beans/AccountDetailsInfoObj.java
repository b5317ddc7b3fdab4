/*
 * Carries the FI id, FI customer id, auth id and a retail-TIN flag for customer-scoped requests.
 * The public constructor tags the bean as an account-details request. Subclasses pass their own
 * type through the protected constructor and reuse these fields.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Identifies the FI, the FI customer (and auth id) a request is made for; base of the customer-scoped beans.
 */
public class AccountDetailsInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    private String authId;

    private boolean retailTinSelected;

    public AccountDetailsInfoObj() {
        super(BaseRequestCreator.REQUEST_ACCOUNT_DETAILS);
    }

    /**
     * Lets subclasses such as ApprovalCountInfoObj and BusinessCustomerInfoObj keep these fields
     * under a different request type.
     */
    protected AccountDetailsInfoObj(int requestType) {
        super(requestType);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public boolean isRetailTinSelected() {
        return retailTinSelected;
    }

    public void setRetailTinSelected(boolean retailTinSelected) {
        this.retailTinSelected = retailTinSelected;
    }
}
