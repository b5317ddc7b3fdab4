package com.banking.bankinglibrary.model.request.beans;

/**
 * Fails a payment held for verification.
 */
public class P2PFailPaymentPostInfoObj extends P2PBaseInfoObj {

    private String stateHandle;

    private String trnxToken;

    public P2PFailPaymentPostInfoObj() {
        super(1054);
    }

    public String getStateHandle() {
        return stateHandle;
    }

    public void setStateHandle(String stateHandle) {
        this.stateHandle = stateHandle;
    }

    public String getTrnxToken() {
        return trnxToken;
    }

    public void setTrnxToken(String trnxToken) {
        this.trnxToken = trnxToken;
    }
}
