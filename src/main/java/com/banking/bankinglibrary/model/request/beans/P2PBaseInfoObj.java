/*
 * Shared base of the Pay People requests. It holds a provider session id, an Android Bundle of
 * request data and an int priority. Subclasses pass their request type through the protected
 * constructor.
 */
package com.banking.bankinglibrary.model.request.beans;

import android.os.Bundle;

/**
 * Base of the Pay People requests: the provider session and the request data.
 */
public class P2PBaseInfoObj extends AccountDetailsInfoObj {

    private String providerSessionId;

    /**
     * Stored by reference, not copied, so later changes to the Bundle are visible through getData.
     */
    private Bundle data;

    private int priority;

    /**
     * Passes no request type, so the type comes from AccountDetailsInfoObj's no-argument
     * constructor.
     */
    public P2PBaseInfoObj() {
    }

    protected P2PBaseInfoObj(int requestType) {
        super(requestType);
    }

    public String getProviderSessionId() {
        return providerSessionId;
    }

    public void setProviderSessionId(String providerSessionId) {
        this.providerSessionId = providerSessionId;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
