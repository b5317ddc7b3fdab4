/*
 * Carries the destination list that NS returned for GET_DESTINATIONS, as the list object it was
 * given, for the processor's onSuccess.
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.util.List;

/**
 * The user's destinations as NS lists them (answer to GET_DESTINATIONS).
 */
public class NSDestinationsEvent extends NSEvent {

    private final List<Destination> mDestinations;

    public NSDestinationsEvent(List<Destination> destinations) {
        super(NSEventEnum.GET_DESTINATIONS);
        mDestinations = destinations;
    }

    public List<Destination> getDestinations() {
        return mDestinations;
    }

    @Override
    public String toString() {
        // Logs only how many destinations there are, never their data; the list must be non-null
        // here.
        return "NSDestinationsEvent{count=" + mDestinations.size() + '}';
    }
}
