/*
 * Deletes one NS destination and blocks the calling thread until NS answers. start sets the single
 * step, then process sends the DELETE request and waits on this object's monitor. A send failure
 * or an interrupt fails the process at once. An error answer arrives through onError, which
 * records the failure and wakes process. A success answer hands over to the base class's
 * onProcessComplete.
 */
package com.banking.bankinglibrary.notifications.ns;

import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

/** Removes one destination at NS: process() sends the DELETE and waits for NS's answer. */
public class NSDeleteProcessor extends NSBaseProcessor {
    private static final String TAG = "NSDeleteProcessor";
    /**
     * The only step of this process; start sets it, and every failure path replaces it with
     * STATE_FAILED.
     */
    private static final int STATE_DELETE_DESTINATION = 1;

    private final String destinationId;

    public NSDeleteProcessor(String destinationId, NSCoordinator coordinatorRef) {
        super(coordinatorRef);
        this.destinationId = destinationId;
    }

    @Override
    public void start() {
        state = STATE_DELETE_DESTINATION;
    }

    @Override
    public NSCoordinator.NSEnum getProcessType() {
        return NSCoordinator.NSEnum.DELETE;
    }

    @Override
    public void onSuccess(NSEvent event) {
        onProcessComplete();
    }

    @Override
    public synchronized void onError(NSErrorEvent event) {
        // Runs under the same monitor that process gives up in wait(), so it can only run while
        // process is waiting or finished; notifyAll then lets process return with state already
        // STATE_FAILED.
        dispatchError(getProcessType(), event);
        state = STATE_FAILED;
        notifyAll();
    }

    @Override
    public synchronized void process() {
        try {
            sendRequest(deleteDestinationRequest(getAccessToken(), getCustomerId(), destinationId));
            // wait() releases the lock held since process() was entered, so the answer callbacks
            // can take it.
            wait();
        } catch (SecureVaultException | UnknownHostException | GWSecurityException | NSProcessException ex) {
            Utils.logError(TAG, "Delete destination exception: ", ex);
            failProcess(getProcessType(), NSEventEnum.DELETE_DESTINATION, ex);
            state = STATE_FAILED;
        } catch (InterruptedException e) {
            // Throwing InterruptedException cleared the interrupt flag; setting it again keeps the
            // interrupt visible to callers.
            Thread.currentThread().interrupt();
            Utils.logError(TAG, "Delete destination interrupted: ", e);
            failProcess(getProcessType(), NSEventEnum.DELETE_DESTINATION, e);
            state = STATE_FAILED;
        }
    }
}
