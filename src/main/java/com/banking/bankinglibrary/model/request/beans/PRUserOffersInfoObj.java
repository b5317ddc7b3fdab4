package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the purchase rewards offers of the user.
 */
public class PRUserOffersInfoObj extends BaseInfoObj {

    public PRUserOffersInfoObj() {
        super(1020);
    }
}
