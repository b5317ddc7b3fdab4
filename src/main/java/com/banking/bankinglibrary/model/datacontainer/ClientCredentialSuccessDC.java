/*
 * Carries the consumer key and secret as plain strings; with no XML annotations or root name, it
 * is filled only through its setters.
 */
package com.banking.bankinglibrary.model.datacontainer;

/**
 * The consumer key and secret a successful login hands out.
 */
public class ClientCredentialSuccessDC extends BaseDataContainer {

    private String consumerKey;

    private String consumerSecret;

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }
}
