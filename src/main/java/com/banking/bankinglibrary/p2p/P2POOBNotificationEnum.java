package com.banking.bankinglibrary.p2p;

/**
 * What the payment screen does after out-of-band verification.
 */
public enum P2POOBNotificationEnum {
    CONTINUE_PAYMENT,
    FAIL_PAYMENT
}
