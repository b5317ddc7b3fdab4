/*
 * A single switch for purchase rewards offers; it reads false when the key is absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Purchase rewards (offers) switch. */
public class PurchaseRewardsConfiguration {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
