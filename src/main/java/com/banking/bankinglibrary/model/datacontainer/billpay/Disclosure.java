/*
 * Maps one disclosure XML element of bill pay: its id, its type, the url of the legal text and its
 * timestamp, all as optional text. It uses the same names for id, type and timestamp as
 * AcceptDisclosureData, so those values line up one to one.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A bill pay disclosure: id, type, the page with its text and when it was issued.
 */
@Root(name = "disclosure", strict = false)
public class Disclosure {

    @Element(name = "disclosureId", required = false)
    private String disclosureId;

    @Element(name = "disclosureType", required = false)
    private String disclosureType;

    /**
     * Only a link to the legal text. The disclosure body itself is not part of this element.
     */
    @Element(name = "legalDisclosureUrl", required = false)
    private String legalDisclosureUrl;

    @Element(name = "timestamp", required = false)
    private String timestamp;

    public String getDisclosureId() {
        return disclosureId;
    }

    public void setDisclosureId(String disclosureId) {
        this.disclosureId = disclosureId;
    }

    public String getDisclosureType() {
        return disclosureType;
    }

    public void setDisclosureType(String disclosureType) {
        this.disclosureType = disclosureType;
    }

    public String getLegalDisclosureUrl() {
        return legalDisclosureUrl;
    }

    public void setLegalDisclosureUrl(String legalDisclosureUrl) {
        this.legalDisclosureUrl = legalDisclosureUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
