/*
 * Carries the user's e-sign decision as a REQUEST_ESIGN_DISCLOSURE request. It holds the FI id,
 * the FI customer id, the disclosure type, an updated date and two flags, and all of them are set
 * after construction through plain setters.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Records the user's answer to the e-sign disclosure.
 */
public class ESignDisclosureInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    private String disclosureType;

    /**
     * Stored as text with no format check; its meaning of a date rests on the caller.
     */
    private String updatedDate;

    /**
     * Both booleans start false, so an object whose setters were never called reports accepted and
     * existingDisclosure as false.
     */
    private boolean accepted;

    private boolean existingDisclosure;

    /**
     * Returns the same field as isAccepted, so the two getters always agree.
     */
    public boolean hasAccepted() {
        return accepted;
    }

    public ESignDisclosureInfoObj() {
        super(BaseRequestCreator.REQUEST_ESIGN_DISCLOSURE);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getDisclosureType() {
        return disclosureType;
    }

    public void setDisclosureType(String disclosureType) {
        this.disclosureType = disclosureType;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isExistingDisclosure() {
        return existingDisclosure;
    }

    public void setExistingDisclosure(boolean existingDisclosure) {
        this.existingDisclosure = existingDisclosure;
    }
}
