package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A successful answer to a notification service (NS) request, delivered to the processor's onSuccess.
 */
public class NSEvent {

    private final NSEventEnum mType;

    public NSEvent(NSEventEnum type) {
        mType = type;
    }

    public NSEventEnum getEventType() {
        return mType;
    }

    @Override
    public String toString() {
        return "NSEvent{mType=" + mType + '}';
    }
}
