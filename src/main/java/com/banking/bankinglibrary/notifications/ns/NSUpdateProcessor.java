/*
 * Keeps this device's notification service destination in step with the current device token by
 * running a small state machine. start picks the first state, each process call sends the request
 * for that state and blocks in wait(), and the onSuccess and onError callbacks move the inherited
 * state field on and call notifyAll. The usual path loads destinations, finds this device's
 * destination, and then creates it, updates its token or goes straight to syncing tracking data.
 * After a create, the list is reloaded to find the new destination. process and both callbacks are
 * synchronized on this object, so pendingDestination, destinationCreated and state change only
 * under its monitor.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSDestinationsEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSFindDestinationEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

public class NSUpdateProcessor extends NSBaseProcessor {
    private static final String TAG = "NSUpdateProcessor";
    /**
     * State codes are only compared for equality; STATE_IDLE and STATE_FAILED are the two states
     * in which process returns without waiting for a callback.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_GET_DESTINATIONS = 1;
    private static final int STATE_FIND_DESTINATION = 3;
    private static final int STATE_CREATE_DESTINATION = 4;
    /**
     * process handles this state like STATE_GET_DESTINATIONS and reloads the list, but the
     * GET_DESTINATIONS callback then moves on to STATE_FIND_CREATED_DESTINATION instead of
     * STATE_FIND_DESTINATION.
     */
    private static final int STATE_DESTINATION_CREATED = 7;
    private static final int STATE_FIND_CREATED_DESTINATION = 8;
    private static final int STATE_UPDATE_DESTINATION = 9;
    private static final int STATE_SYNC_TRACKING_DATA = 10;
    private static final int STATE_FAILED = 99;

    /**
     * The token that a destination's token is compared against, and that is written into a
     * destination when they differ.
     */
    public final String deviceToken;
    public final long lastSyncTime;
    /**
     * The locally known destination id; the literal "ID_NOT_SET" means none is stored yet.
     */
    public final String destinationId;
    /**
     * The destination picked for the next update or sync request; it stays null until a
     * FIND_DESTINATION result chooses one.
     */
    public Destination pendingDestination;
    /**
     * Set by a successful create and passed to NSSyncRequest; a successful update clears it again.
     */
    public boolean destinationCreated;

    public NSUpdateProcessor(String deviceToken, long lastSyncTime, String destinationId, NSCoordinator coordinatorRef) {
        super(coordinatorRef);
        this.deviceToken = deviceToken;
        this.lastSyncTime = lastSyncTime;
        this.destinationId = destinationId;
        pendingDestination = null;
        destinationCreated = false;
    }

    /**
     * Moves state to the next step, or to STATE_FAILED, for each success event type and then wakes
     * the thread blocked in process.
     */
    @Override
    public synchronized void onSuccess(NSEvent event) {
        Utils.logDebug(TAG, "Success Event: " + event.toString());
        switch (event.getEventType()) {
            case CREATE_DESTINATION:
                // Recording the create lets the later sync report it; the next process call
                // reloads the list to learn the new destination's id.
                destinationCreated = true;
                state = STATE_DESTINATION_CREATED;
                break;
            case UPDATE_DESTINATION:
                // pendingDestination was set before the update request was sent; without it there
                // is nothing to save or sync, so the process fails.
                if (pendingDestination != null) {
                    NSCoordinator coordinator = coordinatorRef.get();
                    if (coordinator != null) {
                        // The updated destination is saved only while the coordinator is still
                        // reachable, but state moves on to syncing either way.
                        coordinator.saveDestination(pendingDestination);
                    }
                    destinationCreated = false;
                    state = STATE_SYNC_TRACKING_DATA;
                } else {
                    state = STATE_FAILED;
                }
                break;
            case GET_DESTINATIONS:
                NSCoordinator coordinator = coordinatorRef.get();
                if (coordinator != null) {
                    coordinator.setDestinations(((NSDestinationsEvent) event).getDestinations());
                    // The same event answers both the first load and the reload after a create,
                    // and the current state tells them apart: state 1 goes to 3, and state 7 goes
                    // to 8.
                    if (STATE_GET_DESTINATIONS == state) {
                        state = STATE_FIND_DESTINATION;
                    } else {
                        state = STATE_FIND_CREATED_DESTINATION;
                    }
                } else {
                    state = STATE_FAILED;
                }
                break;
            case FIND_DESTINATION:
                Destination destination = ((NSFindDestinationEvent) event).getDestination();
                // In the first lookup, a null result leads to a create. Otherwise the device token
                // alone decides the outcome: a matching token syncs the destination as it is, and
                // a different token updates it. This holds whether the ids match or not, and
                // whether or not the local id is ID_NOT_SET; only the log text differs between
                // these branches.
                if (STATE_FIND_DESTINATION == state) {
                    Utils.logDebug(TAG, "Confirming token tracking data:");
                    if (destination == null) {
                        Utils.logDebug(TAG, "No destination found for this device creating a new destination.");
                        state = STATE_CREATE_DESTINATION;
                    } else if (!destinationId.equals(destination.getId())) {
                        // The current destination id and the one in NS are different.
                        if ("ID_NOT_SET".equals(destinationId)) {
                            // No local destination id yet: adopt the NS destination if its token matches,
                            // otherwise update it with the current token.
                            if (deviceToken.equals(destination.getDeviceToken())) {
                                Utils.logDebug(TAG, "Local token tracking data is not setup, executing setup of that data.");
                                pendingDestination = destination;
                                state = STATE_SYNC_TRACKING_DATA;
                            } else {
                                Utils.logDebug(TAG, "NS destination exists, but is out of sync so updating destination.");
                                try {
                                    // updateDestination throws when deviceToken is null or empty;
                                    // the catch reports the failure under FIND_DESTINATION and
                                    // stops the machine.
                                    pendingDestination = updateDestination(destination, deviceToken);
                                    state = STATE_UPDATE_DESTINATION;
                                } catch (NSProcessException ex) {
                                    Utils.logError(TAG, "Update destination failed. The FCM token was an empty string.", ex);
                                    failProcess(getProcessType(), NSEventEnum.FIND_DESTINATION, ex);
                                    state = STATE_FAILED;
                                }
                            }
                        } else {
                            // A local id is stored but differs from the one found; the same token
                            // rule applies.
                            if (deviceToken.equals(destination.getDeviceToken())) {
                                pendingDestination = destination;
                                state = STATE_SYNC_TRACKING_DATA;
                            } else {
                                try {
                                    pendingDestination = updateDestination(destination, deviceToken);
                                    state = STATE_UPDATE_DESTINATION;
                                } catch (NSProcessException ex) {
                                    Utils.logError(TAG, "Update destination failed. The FCM token was an empty string.", ex);
                                    failProcess(getProcessType(), NSEventEnum.FIND_DESTINATION, ex);
                                    state = STATE_FAILED;
                                }
                            }
                        }
                    } else {
                        // The ids match. Check whether the device token is the same.
                        if (!deviceToken.equals(destination.getDeviceToken())) {
                            Utils.logDebug(TAG, "NS destination is out of sync so updating destination.");
                            try {
                                pendingDestination = updateDestination(destination, deviceToken);
                                state = STATE_UPDATE_DESTINATION;
                            } catch (NSProcessException ex) {
                                Utils.logError(TAG, "Update destination failed. The FCM token was an empty string.", ex);
                                failProcess(getProcessType(), NSEventEnum.FIND_DESTINATION, ex);
                                state = STATE_FAILED;
                            }
                        } else {
                            Utils.logDebug(TAG, "Local token tracking data is out of sync so updating that data.");
                            pendingDestination = destination;
                            state = STATE_SYNC_TRACKING_DATA;
                        }
                    }
                } else {
                    // This represents the case where the event is returning a newly created destination
                    if (destination != null) {
                        // this matches our newly created destination, so lets sync.
                        Utils.logDebug(TAG, "Located newly created destination with id " + destination.getId());
                        // This lookup was made with ID_NOT_SET and the device token, so a non-null
                        // result is taken to be the destination just created.
                        pendingDestination = destination;
                        state = STATE_SYNC_TRACKING_DATA;
                    } else {
                        // A created destination that cannot be found again ends the process with
                        // NO_DESTINATION_FOUND, instead of syncing without an id.
                        NSProcessException ex = new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "Could not find newly created destination in NS destination list.");
                        Utils.logError(TAG, "Failed trying to locate newly created NS destination!!!", ex);
                        failProcess(getProcessType(), NSEventEnum.FIND_DESTINATION, ex);
                        state = STATE_FAILED;
                    }
                }
                break;
            default:
                // Any other event type is unexpected here and fails the process.
                state = STATE_FAILED;
                break;
        }
        // Without this call, the thread waiting in process would stay blocked unless it were
        // interrupted.
        notifyAll();
    }

    /**
     * Any error event ends the whole process: it is passed on through dispatchError and state
     * becomes STATE_FAILED.
     */
    @Override
    public synchronized void onError(NSErrorEvent event) {
        Utils.logDebug(TAG, "State: " + state + " Error Event: " + event.toString());
        dispatchError(getProcessType(), event);
        state = STATE_FAILED;
        notifyAll();
    }

    @Override
    public NSCoordinator.NSEnum getProcessType() {
        return NSCoordinator.NSEnum.UPDATE;
    }

    /**
     * Runs one step: it sends the request for the current state and then waits on this object's
     * monitor for the callback. wait() releases the monitor, which lets the synchronized callbacks
     * run.
     */
    @Override
    public synchronized void process() {
        switch (state) {
            case STATE_GET_DESTINATIONS:
            case STATE_DESTINATION_CREATED:
                // After a destination is created the destination list is reloaded to locate it.
                try {
                    // The access token and customer id are read again for each request; failing to
                    // read them or to build the request fails the process under GET_DESTINATIONS.
                    sendRequest(fetchDestinations(getAccessToken(), getCustomerId()));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException | NSProcessException ex) {
                    Utils.logError(TAG, "Get destinations exception: ", ex);
                    failProcess(getProcessType(), NSEventEnum.GET_DESTINATIONS, ex);
                    state = STATE_FAILED;
                }
                break;
            case STATE_FIND_DESTINATION:
                // This object is handed to the request as its listener, so the result comes back
                // through onSuccess or onError.
                sendRequest(new NSDestinationsRequest(destinationId, deviceToken, this));
                break;
            case STATE_CREATE_DESTINATION:
                try {
                    sendRequest(createDestination(getAccessToken(), getCustomerId(), deviceToken));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException | NSProcessException ex) {
                    Utils.logError(TAG, "Create destination exception. ", ex);
                    failProcess(getProcessType(), NSEventEnum.CREATE_DESTINATION, ex);
                    state = STATE_FAILED;
                }
                break;
            case STATE_FIND_CREATED_DESTINATION:
                // The local id is replaced with ID_NOT_SET, so this lookup goes by the device
                // token.
                sendRequest(new NSDestinationsRequest("ID_NOT_SET", deviceToken, this));
                break;
            case STATE_UPDATE_DESTINATION:
                try {
                    sendRequest(updateDestinationRequest(getAccessToken(), getCustomerId(), pendingDestination));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException | NSProcessException ex) {
                    Utils.logError(TAG, "Update destination exception: ", ex);
                    failProcess(getProcessType(), NSEventEnum.UPDATE_DESTINATION, ex);
                    state = STATE_FAILED;
                }
                break;
            case STATE_SYNC_TRACKING_DATA:
                // Syncing needs a destination id, so a missing pendingDestination fails the
                // process under SYNC_TRACKING.
                if (pendingDestination != null) {
                    sendRequest(new NSSyncRequest(pendingDestination.getId(), lastSyncTime, destinationCreated, this));
                } else {
                    NSProcessException ex = new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "Destination is null.");
                    Utils.logError(TAG, "Syncing tracking data with a null destination cannot be done!", ex);
                    failProcess(getProcessType(), NSEventEnum.SYNC_TRACKING, ex);
                    state = STATE_FAILED;
                }
                break;
            default:
                break;
        }
        // No wait happens after a failure or in idle, because no request is outstanding. An
        // interrupt is only logged, and state stays as it was.
        if (STATE_FAILED != state && STATE_IDLE != state) {
            try {
                wait();
            } catch (InterruptedException e) {
                Utils.logDebug(TAG, "Thread interrupted.");
            }
        }
    }

    /**
     * Must run before the first process call. It skips the list load when the coordinator already
     * holds destinations, and it fails at once when coordinatorRef.get() returns null.
     */
    @Override
    public void start() {
        NSCoordinator coordinator = coordinatorRef.get();
        if (coordinator != null) {
            if (!coordinator.hasDestinations()) {
                state = STATE_GET_DESTINATIONS;
            } else {
                state = STATE_FIND_DESTINATION;
            }
        } else {
            state = STATE_FAILED;
        }
    }

    /**
     * Changes the given destination in place and returns the same object. A null or empty token
     * throws NO_DEVICE_TOKEN before anything is changed. Platform, platform version and app
     * version are rewritten only when the stored platform differs, ignoring case, from the
     * ns_platform_string resource; otherwise the versions are left as they are.
     */
    public final Destination updateDestination(Destination destination, String deviceToken) throws NSProcessException {
        if (TextUtils.isEmpty(deviceToken)) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN, "Can not update a destination without a device token");
        }

        destination.setDeviceToken(deviceToken);
        if (!destination.getPlatform().equalsIgnoreCase(Utils.getStringResource(R.string.ns_platform_string))) {
            destination.setPlatform(Utils.getStringResource(R.string.ns_platform_string));
            destination.setPlatformVersion(NSCoordinator.getPlatformVersion());
            destination.setAppVersion(NSCoordinator.getAppVersion());
        }
        return destination;
    }
}
