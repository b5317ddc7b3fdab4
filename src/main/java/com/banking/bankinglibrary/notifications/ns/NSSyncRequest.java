package com.banking.bankinglibrary.notifications.ns;

import app.push.FcmTokenUtils;

import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;

/**
 * Brings the local token tracking data in step with the NS destination: stores its id, the token's
 * sync time and whether it was just created (FcmTokenUtils.registerToken). That ends the process;
 * without a user store (or with push off) it fails with SYNC_TRACKING.
 */
public class NSSyncRequest implements Runnable {

    private final String mDestinationId;
    private final long mSyncTime;
    private final boolean mCreated;
    private final NSBaseProcessor mListener;

    public NSSyncRequest(String destinationId, long syncTime, boolean created, NSBaseProcessor listener) {
        mDestinationId = destinationId;
        mSyncTime = syncTime;
        mCreated = created;
        mListener = listener;
    }

    @Override
    public void run() {
        if (FcmTokenUtils.registerToken(mDestinationId, mSyncTime, mCreated)) {
            mListener.onProcessComplete();
        } else {
            mListener.onError(new NSErrorEvent(NSEventEnum.SYNC_TRACKING));
        }
    }
}
