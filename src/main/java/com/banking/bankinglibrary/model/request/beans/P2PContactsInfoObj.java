/*
 * Requests one page of Pay People contacts. The page size, the offset and whether to return the
 * total count are plain fields on top of P2PBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads a page of the Pay People contacts.
 */
public class P2PContactsInfoObj extends P2PBaseInfoObj {

    /**
     * Both paging ints default to 0, and no setter checks for negative values or sets a limit.
     */
    private int pageLimit;

    private int pageOffset;

    private boolean returnTotalContactCount;

    public P2PContactsInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_CONTACTS);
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
