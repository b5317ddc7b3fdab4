/*
 * Extends ErrorDataContainer, so one parsed login answer carries both the error code, type and
 * message and the MFA status with the attempt count.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to a login: the MFA status and the failed attempt count.
 */
@Root(name = "clientCredential", strict = false)
public class ClientCredentialDataContainer extends ErrorDataContainer {

    @Element(name = "mfaStatus", required = false)
    private String mfaStatus;

    /**
     * Defaults to 0 when the element is absent, the same value as an explicit zero.
     */
    @Element(name = "attemptCount", required = false)
    private int attemptCount;

    public String getMFAStatus() {
        return mfaStatus;
    }

    public void setMFAStatus(String mfaStatus) {
        this.mfaStatus = mfaStatus;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }
}
