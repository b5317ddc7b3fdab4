/*
 * Checked exception that wraps the cause of a parse failure and tags it with the NSEventEnum of
 * the event it belongs to.
 */
package com.banking.bankinglibrary.notifications.ns.exception;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

@SuppressWarnings("WeakerAccess")
public class NSParserException extends Exception {
    private NSEventEnum mType;

    public NSParserException(NSEventEnum type, Throwable cause) {
        super(cause);
        mType = type;
    }

    public NSEventEnum getType() {
        return mType;
    }
}
