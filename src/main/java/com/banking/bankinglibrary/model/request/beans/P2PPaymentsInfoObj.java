/*
 * Holds paging settings for reading Pay People payments: a page size, an offset and a flag asking
 * for the total count. Callers set all three before the request is built.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads a page of the Pay People payments.
 */
public class P2PPaymentsInfoObj extends P2PBaseInfoObj {

    /**
     * This field and pageOffset are zero by default, and nothing here checks their range or sign.
     */
    private int pageLimit;

    private int pageOffset;

    private boolean returnTotalContactCount;

    public P2PPaymentsInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_PAYMENTS);
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public boolean isReturnTotalContactCount() {
        return returnTotalContactCount;
    }

    public void setReturnTotalContactCount(boolean returnTotalContactCount) {
        this.returnTotalContactCount = returnTotalContactCount;
    }
}
