package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads a receipts integration token, renewing the old one.
 */
public class IntegrationUserTokenInfoObj extends BaseInfoObj {

    private String oldToken;

    public IntegrationUserTokenInfoObj(String oldToken) {
        super(1098);
        this.oldToken = oldToken;
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
