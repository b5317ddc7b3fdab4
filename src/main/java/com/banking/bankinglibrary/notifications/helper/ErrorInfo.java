/*
 * Immutable holder of an error code and message, both fixed in the constructor.
 */
package com.banking.bankinglibrary.notifications.helper;

import java.io.Serializable;

/**
 * The error a notification service response reported (carried by NSErrorEvent).
 */
public class ErrorInfo implements Serializable {

    private final String code;
    private final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Joins the parts as "code: message"; a null part prints as "null".
     */
    @Override
    public String toString() {
        return code + ": " + message;
    }
}
