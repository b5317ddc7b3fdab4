/*
 * Carries the multi-factor state of a login as Simple XML binds it from an mfaInfo element: type
 * and status strings, a list of destinations and two flags. The destinations are contactInfo
 * elements placed directly under mfaInfo and read into ContactInfo objects in document order. A
 * missing type or status stays null, and a missing flag stays false.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-factor state of a login: type, status, the destinations to verify through, first-time and TOTP flags.
 */
@Root(name = "mfaInfo", strict = false)
public class MFAInfo {

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "status", required = false)
    private String status;

    /**
     * Inline means no wrapper element surrounds the entries. Starting with an empty list means a
     * new MFAInfo returns an empty list, not null, until a setter replaces it.
     */
    @ElementList(entry = "contactInfo", inline = true, required = false)
    private List<ContactInfo> destinations = new ArrayList<>();

    @Element(name = "firstTimeUser", required = false)
    private boolean firstTimeUser;

    @Element(name = "totpPromptEnabled", required = false)
    private boolean totpPromptEnabled;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public List<ContactInfo> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<ContactInfo> destinations) {
        this.destinations = destinations;
    }

    public boolean getFirstTimeUser() {
        return firstTimeUser;
    }

    public void setFirstTimeUser(boolean firstTimeUser) {
        this.firstTimeUser = firstTimeUser;
    }

    public boolean getTotpPromptEnabled() {
        return totpPromptEnabled;
    }

    public void setTotpPromptEnabled(boolean totpPromptEnabled) {
        this.totpPromptEnabled = totpPromptEnabled;
    }
}
