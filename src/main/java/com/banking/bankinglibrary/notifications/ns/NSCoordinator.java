package com.banking.bankinglibrary.notifications.ns;

import android.os.Build;

import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps this device's push destination at the notification service (NS) in step with its push
 * token. It holds the push token and the user's destinations as NS lists them, runs one NS
 * process at a time on its own thread (an update runs NSUpdateProcessor's steps until it is
 * done, a removal NSDeleteProcessor's) and tells its listeners how each process ended.
 */
public final class NSCoordinator {

    /** The NS processes, and EXISTING for a destination that needed none. */
    public enum NSEnum {
        UPDATE,
        DELETE,
        EXISTING
    }

    private static NSCoordinator instance;
    private static volatile String pushToken;

    private final List<Destination> destinations = new ArrayList<>();
    private final List<NSResultListener> listeners = new CopyOnWriteArrayList<>();
    private ExecutorService worker;

    public static synchronized NSCoordinator getInstance() {
        if (instance == null) {
            instance = new NSCoordinator();
        }
        return instance;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

    /** The token NS sends this device's pushes to. */
    public static String getDeviceToken() {
        return pushToken;
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        try {
            return Utils.getAppContext().getPackageManager()
                    .getPackageInfo(Utils.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Forgets the destinations loaded for the user (they are listed again on the next update). */
    public static synchronized void clearCache() {
        if (instance != null) {
            synchronized (instance.destinations) {
                instance.destinations.clear();
            }
        }
    }

    /** Forgets the user's destinations and listeners (the session ended). */
    public static synchronized void reset() {
        clearCache();
        if (instance != null) {
            instance.listeners.clear();
        }
    }

    /** Stops the processes and drops the coordinator. */
    public static synchronized void shutdown() {
        if (instance != null) {
            if (instance.worker != null) {
                instance.worker.shutdownNow();
            }
            instance = null;
        }
    }

    public void register(NSResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(NSResultListener listener) {
        listeners.remove(listener);
    }

    public boolean hasDestinations() {
        synchronized (destinations) {
            return !destinations.isEmpty();
        }
    }

    public void setDestinations(List<Destination> list) {
        synchronized (destinations) {
            destinations.clear();
            if (list != null) {
                destinations.addAll(list);
            }
        }
    }

    /** The kept destination with the given id, or null. */
    public Destination findDestination(String destinationId) {
        synchronized (destinations) {
            for (Destination destination : destinations) {
                if (destination.getId() != null && destination.getId().equals(destinationId)) {
                    return destination;
                }
            }
            return null;
        }
    }

    /** The loaded destination with the id, else the one registered with the device token, else null. */
    public Destination findDestination(String destinationId, String deviceToken) {
        synchronized (destinations) {
            for (Destination destination : destinations) {
                if (destinationId != null && destinationId.equals(destination.getId())) {
                    return destination;
                }
            }
            for (Destination destination : destinations) {
                if (deviceToken != null && deviceToken.equals(destination.getDeviceToken())) {
                    return destination;
                }
            }
        }
        return null;
    }

    /** Keeps the destination (replacing the one with its id). */
    public void saveDestination(Destination destination) {
        synchronized (destinations) {
            removeLocal(destination.getId());
            destinations.add(destination);
        }
    }

    /** Registers the token for this device's destination (destinationId, or ID_NOT_SET for none yet). */
    public void updateDestination(String token, long timestamp, String destinationId) {
        run(new NSUpdateProcessor(token, timestamp, destinationId, this));
    }

    /** Moves a destination registered with an old (GCM) id to the current push token. */
    public void convertGcmDestination(String gcmAlertId, String fcmToken, long timestamp) {
        updateDestination(fcmToken, timestamp, gcmAlertId);
    }

    /** Removes the destination at NS, as when the user turns push messages off; the listeners hear NS's answer. */
    public void removeDestination(String destinationId) {
        forgetDestination(destinationId);
        run(new NSDeleteProcessor(destinationId, this));
    }

    /** Forgets the destination here only (NS no longer lists it): nothing is sent and the listeners hear nothing. */
    public void forgetDestination(String destinationId) {
        synchronized (destinations) {
            removeLocal(destinationId);
        }
    }

    private void removeLocal(String destinationId) {
        for (int i = destinations.size() - 1; i >= 0; i--) {
            String id = destinations.get(i).getId();
            if (id != null && id.equals(destinationId)) {
                destinations.remove(i);
            }
        }
    }

    private synchronized void run(NSBaseProcessor processor) {
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(() -> {
            processor.start();
            while (!processor.isFinished()) {
                processor.process();
            }
            dispatch(processor.getProcessType(), !processor.hasFailed());
        });
    }

    /** Tells the listeners how a process ended. */
    void dispatch(NSEnum process, boolean success) {
        for (NSResultListener listener : listeners) {
            if (success) {
                listener.onSuccess(process);
            } else {
                listener.onFailure(process);
            }
        }
    }
}
