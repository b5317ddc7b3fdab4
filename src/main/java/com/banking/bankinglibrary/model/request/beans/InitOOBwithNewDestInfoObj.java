package com.banking.bankinglibrary.model.request.beans;

/**
 * Starts out-of-band verification to a new destination.
 */
public class InitOOBwithNewDestInfoObj extends InitOOBwithDestInfoObj {

    public InitOOBwithNewDestInfoObj() {
        super(1026);
    }
}
