/*
 * One SDK switch, read through isEnabled; when the configuration has no enabled key it stays
 * false.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Callsign SDK switch. */
public class CallSignConfiguration extends FIConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
