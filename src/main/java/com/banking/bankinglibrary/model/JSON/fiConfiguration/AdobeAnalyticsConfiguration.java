/*
 * One analytics switch; getEnabled returns false when the configuration leaves enabled out.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Adobe analytics switch. */
public class AdobeAnalyticsConfiguration extends FIConfiguration {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
