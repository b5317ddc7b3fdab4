package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the Reg D disclosure text.
 */
public class RegDDTextInfoObj extends BaseInfoObj {

    public RegDDTextInfoObj() {
        super(BaseRequestCreator.REQUEST_REGDD);
    }
}
