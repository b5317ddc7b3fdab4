package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Whether the first-launch splash page is shown. */
public class FirstTimeSplashPageConfiguration extends FIConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
