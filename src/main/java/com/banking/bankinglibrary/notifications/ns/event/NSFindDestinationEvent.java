package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * This device's destination among the loaded ones, or null when there is none (answer to FIND_DESTINATION).
 */
public class NSFindDestinationEvent extends NSEvent {

    private final Destination mDestination;

    public NSFindDestinationEvent(Destination destination) {
        super(NSEventEnum.FIND_DESTINATION);
        mDestination = destination;
    }

    public Destination getDestination() {
        return mDestination;
    }

    @Override
    public String toString() {
        return "NSFindDestinationEvent{id=" + (mDestination != null ? mDestination.getId() : null) + '}';
    }
}
