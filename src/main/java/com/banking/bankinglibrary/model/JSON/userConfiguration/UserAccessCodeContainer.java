package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * Answer to sending a business user an access code: the one-time code to pass on.
 */
public class UserAccessCodeContainer extends BaseDataContainer {

    private String otp;

    public String getOtp() {
        return otp;
    }
}
