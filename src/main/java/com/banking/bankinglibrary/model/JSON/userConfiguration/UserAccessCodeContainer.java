package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * Answer to sending a business user an access code: the one-time code to pass on and how long
 * it stays valid (as the server words it).
 */
public class UserAccessCodeContainer extends BaseDataContainer {

    private String otp;

    private String otpAge;

    public String getOtp() {
        return otp;
    }

    public String getOtpAge() {
        return otpAge;
    }
}
