package com.banking.bankinglibrary.notifications.ns;

import com.banking.bankinglibrary.notifications.ns.event.NSFindDestinationEvent;

/**
 * Looks this device's destination up among the destinations loaded from NS: the one with the
 * destination id, else the one registered with the device token. Answers with an
 * NSFindDestinationEvent (null destination when none matches).
 */
public class NSDestinationsRequest implements Runnable {

    private final String mDestinationId;
    private final String mDeviceToken;
    private final NSBaseProcessor mListener;

    public NSDestinationsRequest(String destinationId, String deviceToken, NSBaseProcessor listener) {
        mDestinationId = destinationId;
        mDeviceToken = deviceToken;
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onSuccess(new NSFindDestinationEvent(
                NSCoordinator.getInstance().findDestination(mDestinationId, mDeviceToken)));
    }
}
