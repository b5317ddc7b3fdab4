package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Pay People (P2P) switch and its registration page. */
public class P2PConfiguration {

    private boolean enabled;

    private ShutOffConfig registration;

    public boolean isEnabled() {
        return enabled;
    }

    public ShutOffConfig getRegistration() {
        return registration;
    }
}
