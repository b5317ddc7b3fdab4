/*
 * Holds an on-off switch and the list of allowed installer package names; the list is null when
 * the configuration omits it.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import java.util.List;

/** Which installer packages the app may come from. */
public class UnauthorizedInstallationDetectionConfig extends FIConfiguration {

    private boolean enabled;

    private List<String> allowedInstallers;

    public boolean getEnabled() {
        return enabled;
    }

    public List<String> getAllowedInstallers() {
        return allowedInstallers;
    }
}
