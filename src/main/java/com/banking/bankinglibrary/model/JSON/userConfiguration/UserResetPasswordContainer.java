package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * Answer to resetting the password of a business user.
 */
public class UserResetPasswordContainer extends BaseDataContainer {

    private boolean resetSuccessful;

    public boolean isResetSuccessful() {
        return resetSuccessful;
    }
}
