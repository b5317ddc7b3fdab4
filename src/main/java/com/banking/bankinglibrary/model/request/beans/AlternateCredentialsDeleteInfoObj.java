/*
 * Names the alternate credential to delete, along with the FI id and FI customer id it belongs to,
 * under the alternate-credentials-delete request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Deletes an alternate credential.
 */
public class AlternateCredentialsDeleteInfoObj extends BaseInfoObj {

    private String fiid;

    private String fiCustomerId;

    private String mAlternateCredentialId;

    public AlternateCredentialsDeleteInfoObj() {
        super(BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    /**
     * The accessor names keep the field's m prefix, so callers use getmAlternateCredentialId and
     * setmAlternateCredentialId.
     */
    public String getmAlternateCredentialId() {
        return mAlternateCredentialId;
    }

    public void setmAlternateCredentialId(String mAlternateCredentialId) {
        this.mAlternateCredentialId = mAlternateCredentialId;
    }
}
