package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the Reg D disclosure text.
 */
public class RegDDTextInfoObj extends BaseInfoObj {

    public RegDDTextInfoObj() {
        super(1018);
    }
}
