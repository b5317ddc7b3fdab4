/*
 * Wraps the single recipient element of a recipientResponse XML answer.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One intra-FI recipient.
 */
@Root(name = "recipientResponse", strict = false)
public class IntraFIRecipientDataContainer extends BaseDataContainer {

    /**
     * Null when the answer carries no recipient element, so callers must check before reading it.
     */
    @Element(name = "recipient", required = false)
    private IntraFIRecipientBaseDataContainer recipient;

    public IntraFIRecipientBaseDataContainer getRecipient() {
        return recipient;
    }

    public void setRecipient(IntraFIRecipientBaseDataContainer recipient) {
        this.recipient = recipient;
    }
}
