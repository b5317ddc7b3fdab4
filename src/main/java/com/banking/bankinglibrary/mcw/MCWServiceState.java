package com.banking.bankinglibrary.mcw;

/**
 * States of the mobile cash withdrawal (MCW) service, in order.
 */
public enum MCWServiceState {
    IDLE,
    FETCH_AUTH_TOKEN,
    INITIATE_TRANSACTION,
    RESULT_SUCCESS,
    RESULT_FAILED
}
