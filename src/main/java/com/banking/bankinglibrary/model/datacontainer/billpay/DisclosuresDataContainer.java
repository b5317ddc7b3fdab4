/*
 * Maps the disclosures XML reply to its list of Disclosure entries.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill pay disclosures to accept.
 */
@Root(name = "disclosures", strict = false)
public class DisclosuresDataContainer extends BaseDataContainer {

    /**
     * Inline, so each disclosure element sits directly under the root. The list starts empty, so
     * an object built in code returns an empty list rather than null.
     */
    @ElementList(entry = "disclosure", inline = true, required = false)
    private List<Disclosure> disclosures = new ArrayList<>();

    public List<Disclosure> getDisclosures() {
        return disclosures;
    }

    public void setDisclosures(List<Disclosure> disclosures) {
        this.disclosures = disclosures;
    }
}
