package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;

/**
 * Reads the remote deposit accounts and user data of a product user (Alvetec deposit flow).
 */
public class RDCGetRemoteDepositsInfoObj extends BaseInfoObj {

    private String productUserGuid;

    public RDCGetRemoteDepositsInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_ALVETEC_GET_REMOTE_DEPOSITS);
    }

    public String getProductUserGuid() {
        return productUserGuid;
    }

    public void setProductUserGuid(String productUserGuid) {
        this.productUserGuid = productUserGuid;
    }
}
