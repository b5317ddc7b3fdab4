package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * The events an alert subscription can be for.
 */
public enum EventTypeEnum {
    LOW_BALANCE, HIGH_BALANCE, LARGE_WITHDRAWAL, LARGE_DEPOSIT, CHECK_CLEARED, PAYMENT_DUE, TRANSFER_COMPLETED;

    /** The type with this name (any case), or null. */
    public static EventTypeEnum fromString(String name) {
        for (EventTypeEnum type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
