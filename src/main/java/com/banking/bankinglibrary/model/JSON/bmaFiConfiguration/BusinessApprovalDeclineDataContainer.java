package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The answer to approving or declining an item: success, error code, the item guid and whether
 * the out-of-band proof was cached for the next decision.
 */
public class BusinessApprovalDeclineDataContainer extends BaseDataContainer {

    private boolean success;

    private String errorCode;

    private String guid;

    private boolean oobCached;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isOobCached() {
        return oobCached;
    }
}
