/*
 * Launch settings for a payment SDK: an enabled flag plus the application name, base URL,
 * institution id and product strings, each returned as stored and null when absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Fiserv Zelle SDK launch data. */
public class FiservZelleConfiguration {

    private boolean enabled;

    private String applicationName;

    private String baseURL;

    private String institutionId;

    private String product;

    public boolean isEnabled() {
        return enabled;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getProduct() {
        return product;
    }
}
