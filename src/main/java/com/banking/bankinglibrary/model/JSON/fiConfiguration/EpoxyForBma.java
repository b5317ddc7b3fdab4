package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Whether the business app uses the Epoxy services. */
public class EpoxyForBma extends FIConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
