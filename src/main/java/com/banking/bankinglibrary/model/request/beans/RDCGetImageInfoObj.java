package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the images of a remote deposit.
 */
public class RDCGetImageInfoObj extends BaseInfoObj {

    private String mRDCCheckId;

    private String status;

    public RDCGetImageInfoObj() {
        super(1052);
    }

    public String getmRDCCheckId() {
        return mRDCCheckId;
    }

    public void setmRDCCheckId(String mRDCCheckId) {
        this.mRDCCheckId = mRDCCheckId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
