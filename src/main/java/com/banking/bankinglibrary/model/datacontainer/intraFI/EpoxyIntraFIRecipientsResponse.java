/*
 * Holds the recipient list of an Epoxy API answer as a plain bean with no XML mapping.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The intra-FI recipients as the Epoxy API sends them.
 */
public class EpoxyIntraFIRecipientsResponse extends BaseDataContainer {

    /**
     * Starts as an empty list, so getRecipients gives a usable list until a setter replaces it.
     */
    private List<IntraFIRecipientBaseDataContainer> recipients = new ArrayList<>();

    public List<IntraFIRecipientBaseDataContainer> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<IntraFIRecipientBaseDataContainer> recipients) {
        this.recipients = recipients;
    }
}
