/*
 * Checked exception for processing failures, tagged with an ErrorEnum reason; NSUpdateProcessor
 * uses NO_DEVICE_TOKEN for an empty token and NO_DESTINATION_FOUND for a missing destination.
 */
package com.banking.bankinglibrary.notifications.ns.exception;

@SuppressWarnings("WeakerAccess")
public class NSProcessException extends Exception {
    private final ErrorEnum mType;

    public NSProcessException(ErrorEnum type) {
        super();
        mType = type;
    }

    public NSProcessException(ErrorEnum type, String message) {
        super(message);
        mType = type;
    }

    public enum ErrorEnum {
        NO_CUSTOMER_ID,
        NO_DESTINATIONS_LOADED,
        NO_DEVICE_TOKEN,
        NO_DESTINATION_FOUND;
    }
}
