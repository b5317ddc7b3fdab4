/*
 * Reads a verification state as an MFA status string and a count of invalid attempts.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * State of a high-risk payment verification: MFA status and invalid attempts.
 */
@Root(name = "initiateOOB", strict = false)
public class InitiateOOBDataContainer extends BaseDataContainer {

    @Element(name = "mfaStatus", required = false)
    private String mfaStatus;

    /**
     * Primitive int, so a missing element reads as 0, which callers cannot tell apart from a zero
     * the server sent.
     */
    @Element(name = "invalidAttempts", required = false)
    private int invalidAttempts;

    public String getMFAStatus() {
        return mfaStatus;
    }

    public void setMFAStatus(String mfaStatus) {
        this.mfaStatus = mfaStatus;
    }

    public int getInvalidAttempts() {
        return invalidAttempts;
    }

    public void setInvalidAttempts(int invalidAttempts) {
        this.invalidAttempts = invalidAttempts;
    }
}
