package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the purchase rewards offers of the user.
 */
public class PRUserOffersInfoObj extends BaseInfoObj {

    public PRUserOffersInfoObj() {
        super(BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS);
    }
}
