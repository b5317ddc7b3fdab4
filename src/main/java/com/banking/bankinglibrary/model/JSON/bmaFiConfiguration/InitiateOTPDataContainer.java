package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to starting a business one-time passcode: the MFA status and the short-lived token the
 * passcode is verified with.
 */
@Root(name = "initiateOTP", strict = false)
public class InitiateOTPDataContainer extends BaseDataContainer {

    @Element(name = "mfaStatus", required = false)
    private String mfaStatus;

    @Element(name = "shortLivedMfaToken", required = false)
    private String shortLivedMfaToken;

    public String getMfaStatus() {
        return mfaStatus;
    }

    public String getShortLivedMfaToken() {
        return shortLivedMfaToken;
    }
}
