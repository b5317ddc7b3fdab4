/*
 * Holds the server's count of items awaiting approval, read and written through its accessor pair.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * How many items wait for the business user's approval.
 */
public class BusinessApprovalCountDataContainer extends BaseDataContainer {

    /**
     * Kept as text as received, so callers parse it before doing arithmetic; it is null until set.
     */
    private String approvalsTotalCount;

    public String getApprovalsTotalCount() {
        return approvalsTotalCount;
    }

    public void setApprovalsTotalCount(String approvalsTotalCount) {
        this.approvalsTotalCount = approvalsTotalCount;
    }
}
