package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Pop IO video banking switch. */
public class PopIOConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
