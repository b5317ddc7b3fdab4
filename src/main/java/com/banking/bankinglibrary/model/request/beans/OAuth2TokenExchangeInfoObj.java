/*
 * Carries an MCWTransaction for a REQUEST_OAUTH2_TOKEN_EXCHANGE request, using the same shape as
 * InitiateMCWInteractionInfoObj but a different request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Exchanges the session for an OAuth2 token (card services).
 */
public class OAuth2TokenExchangeInfoObj extends BaseInfoObj {

    /**
     * Null until setTransaction is called, and stored by reference.
     */
    private MCWTransaction transaction;

    public OAuth2TokenExchangeInfoObj() {
        super(BaseRequestCreator.REQUEST_OAUTH2_TOKEN_EXCHANGE);
    }

    public MCWTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        this.transaction = transaction;
    }
}
