/*
 * Writes a verifyOTP XML element holding the auth id, channel type, destination id and one-time
 * passcode for the business OTP check. Each element is optional and left out while null, and
 * callers set them through setters before the request is built.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Verifies a business one-time passcode.
 */
@Root(name = "verifyOTP", strict = false)
public class VerifyOTPInfoObj extends BaseInfoObj {

    @Element(name = "authId", required = false)
    private String authId;

    @Element(name = "channelType", required = false)
    private String channelType;

    @Element(name = "destId", required = false)
    private String destId;

    /**
     * The passcode is a String, so leading zeros are kept. No length or digit check is done here.
     */
    @Element(name = "oneTimePasscode", required = false)
    private String oneTimePasscode;

    public VerifyOTPInfoObj() {
        super(BaseRequestCreator.REQUEST_BIZ_VERIFY_OTP);
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getOneTimePasscode() {
        return oneTimePasscode;
    }

    public void setOneTimePasscode(String oneTimePasscode) {
        this.oneTimePasscode = oneTimePasscode;
    }
}
