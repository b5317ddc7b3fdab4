/*
 * Holds the check id and deposit status used to read a remote deposit's images. Both are plain
 * fields set by callers and carry no XML annotations here.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the images of a remote deposit.
 */
public class RDCGetImageInfoObj extends BaseInfoObj {

    private String mRDCCheckId;

    private RemoteDepositStatus status;

    public RDCGetImageInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_GET_IMAGE);
    }

    /**
     * The accessors keep the field's m prefix in their names, as getmRDCCheckId and
     * setmRDCCheckId.
     */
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
