/*
 * Carries the FI id, FI customer id and subscription id for scheduled transfer requests. The
 * caller picks the request code in the constructor, so one class serves more than one request.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads (1067) or deletes (1069) scheduled transfers.
 */
public class ScheduledTransferInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    private String subscriptionId;

    /**
     * There is no default request code, so one must be passed to build the object.
     */
    public ScheduledTransferInfoObj(int requestType) {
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

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
