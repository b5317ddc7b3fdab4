package com.banking.bankinglibrary.model.request.beans;

/**
 * Releases a payment held for verification.
 */
public class P2PContinuePaymentPostInfoObj extends P2PBaseInfoObj {

    private String stateHandle;

    private String trnxToken;

    public P2PContinuePaymentPostInfoObj() {
        super(1053);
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
