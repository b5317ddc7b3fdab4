package com.banking.bankinglibrary.notifications.mais;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests of the alert subscription service (MAIS) on their own thread; shutdown stops
 * the ones under way, as when the session ends.
 */
public final class MAISCoordinator {

    private static ExecutorService worker;

    private MAISCoordinator() {
    }

    /** Runs a MAIS request off the main thread. */
    public static synchronized void execute(Runnable request) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(request);
    }

    public static synchronized void shutdown() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }
}
