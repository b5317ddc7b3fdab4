package com.banking.bankinglibrary.p2p;

/**
 * How an out-of-band (OOB) verification of a payment ended, returned to the screen that started it.
 */
public enum P2POOBErrorNotificationEnum {
    OOB_ERROR_NONE,
    OOB_NO_DESTINATIONS,
    OOB_SERVICE_ERROR
}
