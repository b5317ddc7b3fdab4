package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import java.util.Map;

/** Behavioural biometrics (MeltaTec) settings; ssoContext maps SSO url parts to context names. */
public class BioCatchConfiguration extends FIConfiguration {

    private boolean enabled;

    private String vendorId;

    private String wupURL;

    private Map<String, String> ssoContext;

    public boolean getEnabled() {
        return enabled;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getWupURL() {
        return wupURL;
    }

    public Map<String, String> getSsoContext() {
        return ssoContext;
    }
}
