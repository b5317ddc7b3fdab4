package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the bill pay funding accounts.
 */
public class FundingAccountsInfoObj extends BaseInfoObj {

    public FundingAccountsInfoObj() {
        super(1007);
    }
}
