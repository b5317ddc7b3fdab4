/*
 * Names the remote deposit vendor and holds two switches for that vendor's newer screen and newer
 * version.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Remote deposit vendor and the Alvetec screen switches. */
public class UnsecureRDCConfig extends FIConfiguration {

    public enum VendorType {
        ALVETEC("Alvetec"),
        MITEK("Mitek");

        private final String vendorName;

        VendorType(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getVendorName() {
            return vendorName;
        }
    }

    /**
     * Held as a plain string; nothing here turns it into a VendorType, so an unknown name stays
     * exactly as given.
     */
    private String vendorName;

    private boolean newAlvetecUIEnabled;

    private boolean newAlvetecVersionEnabled;

    public String getVendorName() {
        return vendorName;
    }

    public boolean getNewAlvetecUIEnabled() {
        return newAlvetecUIEnabled;
    }

    public boolean getNewAlvetecVersionEnabled() {
        return newAlvetecVersionEnabled;
    }
}
