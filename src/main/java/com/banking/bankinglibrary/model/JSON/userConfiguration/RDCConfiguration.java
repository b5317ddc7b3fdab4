/*
 * Remote deposit settings: a shut-off switch with a URL for deposit history, the endorsement text,
 * and a per-vendor map of account types.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.Map;

/** Remote deposit settings: deposit history switch, endorsement text and the vendor account type map. */
public class RDCConfiguration {

    public static class VendorAccountMap {
        /**
         * A string-to-string map reached through getAccountMap().getAlvetec().getRdcAccountMap();
         * any step in that chain is null when its key is absent.
         */
        private Map<String, String> rdcAccountMap;

        public Map<String, String> getRdcAccountMap() {
            return rdcAccountMap;
        }
    }

    public static class AccountMap {
        private VendorAccountMap alvetec;

        public VendorAccountMap getAlvetec() {
            return alvetec;
        }
    }

    /**
     * Reuses ShutOffConfig, so the switch and the URL come from the same holder.
     */
    private ShutOffConfig depositHistory;

    private LocalizationLabel endorsementInstructions;

    private AccountMap accountMap;

    public ShutOffConfig getDepositHistory() {
        return depositHistory;
    }

    public LocalizationLabel getEndorsementInstructions() {
        return endorsementInstructions;
    }

    public AccountMap getAccountMap() {
        return accountMap;
    }
}
