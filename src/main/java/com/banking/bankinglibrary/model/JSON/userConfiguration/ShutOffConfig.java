package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** A feature switch that can also be shut off by the FI. */
public class ShutOffConfig {

    private boolean shutOffSwitch;

    private String url;

    public boolean isShutOffSwitch() {
        return shutOffSwitch;
    }

    public String getUrl() {
        return url;
    }
}
