package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;

/**
 * Reads the images of a remote deposit.
 */
public class RDCGetImageInfoObj extends BaseInfoObj {

    private String mRDCCheckId;

    private RemoteDepositStatus status;

    public RDCGetImageInfoObj() {
        super(1052);
    }

    public String getmRDCCheckId() {
        return mRDCCheckId;
    }

    public void setmRDCCheckId(String mRDCCheckId) {
        this.mRDCCheckId = mRDCCheckId;
    }

    public RemoteDepositStatus getStatus() {
        return status;
    }

    public void setStatus(RemoteDepositStatus status) {
        this.status = status;
    }
}
