package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Where the quick balance (Apigee) calls go when the dynamic url is used. */
public class ApigeeConfig {

    private Boolean useDynamicUrl;

    private String url;

    private String context;

    public Boolean useDynamicUrl() {
        return useDynamicUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getContext() {
        return context;
    }
}
