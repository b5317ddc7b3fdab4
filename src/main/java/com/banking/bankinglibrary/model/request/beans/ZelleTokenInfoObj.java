package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Request 1113: the Zelle token of the logged-in user, which the Zelle SDK is opened with.
 */
public class ZelleTokenInfoObj extends BaseInfoObj {

    public ZelleTokenInfoObj() {
        super(BaseRequestCreator.REQUEST_ZELLE_TOKEN);
    }
}
