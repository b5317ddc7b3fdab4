/*
 * Offer zone settings: an enabled flag and, for the accounts page, a zone id with a maxCount int.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Segmint offers: the switch and the zone shown on the accounts page. */
public class SegmintConfiguration {

    public static class SegmintZoneConfig {
        private String zoneId;
        /**
         * Reads 0 when absent; the whole zone holder is null when accountsPageMap is absent.
         */
        private int maxCount;

        public String getZoneId() {
            return zoneId;
        }

        public int getMaxCount() {
            return maxCount;
        }
    }

    private boolean enabled;

    private SegmintZoneConfig accountsPageMap;

    public boolean getEnabled() {
        return enabled;
    }

    public SegmintZoneConfig getAccountsPageMap() {
        return accountsPageMap;
    }
}
