package com.banking.bankinglibrary.utils;

/**
 * Kinds of message requests: read the messages, or opt out of them.
 */
public enum MessageRequestTypeEnum {
    MESSAGES,
    MESSAGE_OPTOUT
}
