/*
 * Releases a Pay People payment held for verification. It reuses P2PPaymentPostInfoObj's bundle
 * handling, then takes the payment id, state handle and transaction token from the same Bundle.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import android.os.Bundle;

/**
 * Releases a payment held for verification.
 */
public class P2PContinuePaymentPostInfoObj extends P2PPaymentPostInfoObj {

    private String stateHandle;

    private String trnxToken;

    public P2PContinuePaymentPostInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT);
    }

    /** The payment (P2PPaymentPostInfoObj's keys) and the verification that releases it: state_handle_key, trnxid_key. */
    @Override
    public void setData(Bundle data) {
        // The superclass reads the bundle first, so the reads below can overwrite what it set.
        super.setData(data);
        if (data != null) {
            // The payment id is taken from oob_payment_id_key and replaces whatever id was set
            // before. A missing key sets it and the other two fields to null, while a null bundle
            // leaves all three unchanged.
            setPaymentId(data.getString("oob_payment_id_key"));
            stateHandle = data.getString("state_handle_key");
            trnxToken = data.getString("trnxid_key");
        }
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
