/*
 * Carries an access token, its type and its lifetime in plain fields that are set and read through
 * accessors, with no serialization annotations of its own.
 */
package com.banking.bankinglibrary.model.datacontainer.MCW;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The card services (MCW) access token.
 */
public class MCWAuthTokenDataContainer extends BaseDataContainer {

    private String accessToken;

    private String tokenType;

    /**
     * Stays 0 until set. The class never turns this into an expiry time, so any caller that tracks
     * expiry must record when the token arrived.
     */
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
