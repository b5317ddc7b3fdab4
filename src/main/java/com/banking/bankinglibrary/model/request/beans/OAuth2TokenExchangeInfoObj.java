package com.banking.bankinglibrary.model.request.beans;

/**
 * Exchanges the session for an OAuth2 token (card services).
 */
public class OAuth2TokenExchangeInfoObj extends BaseInfoObj {

    private String transaction;

    public OAuth2TokenExchangeInfoObj() {
        super(1070);
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
