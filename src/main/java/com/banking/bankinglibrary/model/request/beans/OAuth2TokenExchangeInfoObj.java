package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.mcw.MCWTransaction;

/**
 * Exchanges the session for an OAuth2 token (card services).
 */
public class OAuth2TokenExchangeInfoObj extends BaseInfoObj {

    private MCWTransaction transaction;

    public OAuth2TokenExchangeInfoObj() {
        super(1070);
    }

    public MCWTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        this.transaction = transaction;
    }
}
