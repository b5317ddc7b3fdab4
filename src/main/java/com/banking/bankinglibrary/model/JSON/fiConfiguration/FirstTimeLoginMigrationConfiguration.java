package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** The page a first-time user of a migrated FI is sent to. */
public class FirstTimeLoginMigrationConfiguration extends FIConfiguration {

    private boolean enabled;

    private String firstTimeLoginMigrationUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public String getFirstTimeLoginMigrationUrl() {
        return firstTimeLoginMigrationUrl;
    }
}
