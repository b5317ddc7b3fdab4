package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads a page of the Pay People payments.
 */
public class P2PPaymentsInfoObj extends P2PBaseInfoObj {

    private int pageLimit;

    private int pageOffset;

    private boolean returnTotalContactCount;

    public P2PPaymentsInfoObj() {
        super(1036);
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
