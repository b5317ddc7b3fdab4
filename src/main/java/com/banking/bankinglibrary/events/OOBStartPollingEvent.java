package com.banking.bankinglibrary.events;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;

import java.io.Serializable;

/**
 * Bus event: the user picked a destination; out-of-band verification polling starts for it.
 */
public class OOBStartPollingEvent implements Serializable {

    public final ContactInfo contactInfo;

    public OOBStartPollingEvent(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
