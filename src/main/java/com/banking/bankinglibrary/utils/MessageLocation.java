package com.banking.bankinglibrary.utils;

/**
 * Places in the app where a message (message of the day, promotion) is shown; the name is the location sent to the server.
 */
public enum MessageLocation {
    MOBILE_ACCOUNT_TOP_1,
    MOBILE_ACCOUNT_TOP_2,
    MOBILE_ACCOUNT_TOP_3,
    MOBILE_ACCOUNT_CARD,
    MOBILE_LOGOUT
}
