/*
 * Parses the P2PFI element into a phone number string and an integer limit, with plain accessors.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Pay People settings of the FI: support phone and contact limit.
 */
@Root(name = "P2PFI", strict = false)
public class P2PFIDataContainer extends BaseDataContainer {

    @Element(name = "phoneNumber", required = false)
    private String phoneNumber;

    /**
     * An omitted element leaves this at 0, so a caller cannot tell a missing limit from a limit of
     * zero.
     */
    @Element(name = "maxNoOfContacts", required = false)
    private int maxNoOfContacts;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getMaxNoOfContacts() {
        return maxNoOfContacts;
    }

    public void setMaxNoOfContacts(int maxNoOfContacts) {
        this.maxNoOfContacts = maxNoOfContacts;
    }
}
