package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the bill pay funding accounts.
 */
public class FundingAccountsInfoObj extends BaseInfoObj {

    public FundingAccountsInfoObj() {
        super(BaseRequestCreator.REQUEST_FUNDINGACC);
    }
}
