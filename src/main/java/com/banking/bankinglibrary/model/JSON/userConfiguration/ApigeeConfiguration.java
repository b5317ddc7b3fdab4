/*
 * Holds three token strings for the quick balance and card services calls; each getter returns its
 * field as stored, or null when it was never filled.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Tokens of the Apigee (quick balance, card services) calls. */
public class ApigeeConfiguration {

    private String authToken;

    private String applicationToken;

    private String mcwApplicationToken;

    public String getAuthToken() {
        return authToken;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public String getMcwApplicationToken() {
        return mcwApplicationToken;
    }
}
