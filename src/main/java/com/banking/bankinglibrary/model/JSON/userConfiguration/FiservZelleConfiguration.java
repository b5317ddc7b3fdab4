package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Fiserv Zelle switch. */
public class FiservZelleConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
