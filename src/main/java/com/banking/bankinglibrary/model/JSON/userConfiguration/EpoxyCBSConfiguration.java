/*
 * Wraps one enabled Toggle in the CBS field; getCBS returns null when the key is absent, so check
 * it before calling isEnabled.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Epoxy core-banking switches. */
public class EpoxyCBSConfiguration {

    public static class Toggle {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    private Toggle CBS;

    public Toggle getCBS() {
        return CBS;
    }
}
