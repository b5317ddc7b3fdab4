package com.banking.bankinglibrary.utils;

/**
 * Kinds of message requests: read the messages, opt out of them, or read the logout promotions.
 */
public enum MessageRequestTypeEnum {
    MESSAGES,
    MESSAGE_OPTOUT,
    MESSAGE_LOGOUT
}
