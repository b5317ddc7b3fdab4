/*
 * Maps the AcceptDisclosure XML element that records which bill pay disclosure is accepted: its
 * id, its type and a timestamp, all as text. No element is required, so Simple XML leaves out any
 * field that is still null when it writes the element.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The bill pay disclosure the user accepts.
 */
@Root(name = "AcceptDisclosure", strict = false)
public class AcceptDisclosureData extends BaseDataContainer {

    @Element(name = "disclosureId", required = false)
    private String disclosureId;

    @Element(name = "disclosureType", required = false)
    private String disclosureType;

    /**
     * The timestamp is kept as text, and its format is not checked here.
     */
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
