/*
 * A single switch for cross-sell offers; it reads false when the key is absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Cross-sell offers switch. */
public class CrossSellConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
