package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Root;

/**
 * The answer to starting out-of-band verification: the MFA info with its destinations.
 */
@Root(name = "initOOB", strict = false)
public class InitOOBDataContainer extends MFADataContainer {

    /** Fills the destinations (display numbers, call and SMS maps) from the MFA info. */
    public void setContactInfo() {
        build();
    }
}
