package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Starts out-of-band verification to a new destination.
 */
public class InitOOBwithNewDestInfoObj extends InitOOBwithDestInfoObj {

    public InitOOBwithNewDestInfoObj() {
        super(BaseRequestCreator.REQUEST_INIT_OOB_UPDATE_CHANNEL);
    }
}
