/*
 * Holds the offer id and account id for an offer activation. The constructor sets the request code
 * and a loading message resource, and callers fill both ids through setters.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Activates an offer on an account.
 */
public class PRActivateOfferInfoObj extends BaseInfoObj {

    private String offerId;

    private String accountId;

    public PRActivateOfferInfoObj() {
        super(BaseRequestCreator.REQUEST_PR_ACTIVATE_OFFERS);
        // Stores this request's loading message string resource in the base object.
        setLoadingStatusMessageId(R.string.loading_activate_offer);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
