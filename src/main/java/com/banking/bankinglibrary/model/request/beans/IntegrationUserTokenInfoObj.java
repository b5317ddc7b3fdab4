/*
 * A REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN request whose one input is the previous token.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads a receipts integration token, renewing the old one.
 */
public class IntegrationUserTokenInfoObj extends BaseInfoObj {

    private String oldToken;

    /**
     * Stores the given token as is, including null.
     */
    public IntegrationUserTokenInfoObj(String oldToken) {
        super(BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN);
        this.oldToken = oldToken;
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
