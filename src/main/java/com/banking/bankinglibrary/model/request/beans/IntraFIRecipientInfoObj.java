/*
 * Holds the FI id, FI customer id and recipient id for intra-FI recipient requests. The request
 * type is left to the caller.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads (1061, 1062) or deletes (1063) intra-FI recipients.
 */
public class IntraFIRecipientInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    private String recipientId;

    /**
     * Takes any int without checking it; there is no default type, so each caller must pass the
     * code it means.
     */
    public IntraFIRecipientInfoObj(int requestType) {
        super(requestType);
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

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }
}
