/*
 * Maps a recipients XML answer to a list of recipient beans plus an error flag.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The intra-FI recipients of the user; error marks a failed read.
 */
@Root(name = "recipients", strict = false)
public class IntraFIRecipientsDataContainer extends BaseDataContainer {

    /**
     * inline = true means the recipient elements sit directly under the root with no wrapping list
     * element. When none are present, the field keeps its initial empty list.
     */
    @ElementList(entry = "recipient", inline = true, required = false)
    private List<IntraFIRecipientBaseDataContainer> recipients = new ArrayList<>();

    /**
     * Reads false when the element is absent, so only an explicit true marks the read as failed.
     */
    @Element(name = "error", required = false)
    private boolean error;

    public List<IntraFIRecipientBaseDataContainer> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<IntraFIRecipientBaseDataContainer> recipients) {
        this.recipients = recipients;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
