package com.banking.bankinglibrary.model.request.beans;

/**
 * Base of the bill pay requests; the priority orders them in a batch.
 */
public class BillPayBaseInfoObj extends BaseInfoObj {

    private int priority;

    public BillPayBaseInfoObj() {
    }

    protected BillPayBaseInfoObj(int requestType) {
        super(requestType);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
