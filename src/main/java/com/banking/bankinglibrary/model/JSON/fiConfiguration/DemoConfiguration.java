package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Demo mode: user ids matching the pattern log in to the demo data. */
public class DemoConfiguration extends FIConfiguration {

    private boolean enabled;

    private String userIdPattern;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUserIdPattern() {
        return userIdPattern;
    }
}
