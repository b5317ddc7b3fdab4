/*
 * Builds one set of executors for the process on first use of getInstance. Each kind of executor
 * has two getters, such as diskIO and getDiskExecutor, that return the same object, so work sent
 * through either getter runs on the same threads.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared executors: one thread for disk work (so writes keep their order), a pool of
 * three for network calls, a pool for other background work, and the main thread.
 */
public final class AppExecutors {

    private static AppExecutors instance;

    /**
     * Core and maximum size are both one and the queue is unbounded, so tasks run one at a time in
     * the order they were submitted, and extra tasks wait in the queue.
     */
    private final Executor diskIO = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Because the queue has no bound, a fourth concurrent task waits instead of adding a thread;
     * the 30 second keep-alive only affects threads above the core size, and this pool has none.
     */
    private final Executor networkIO = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    private final Executor computation = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    private final Executor mainThread = new MainThreadExecutor();

    private AppExecutors() {
    }

    /**
     * Synchronized so that threads racing on the first call all get the same instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor getDiskExecutor() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor getNetworkExecutor() {
        return networkIO;
    }

    public Executor computation() {
        return computation;
    }

    public Executor getBackgroundExecutor() {
        return computation;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public Executor getMainExecutor() {
        return mainThread;
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // The command is posted for a later turn of the main looper, even when execute is
            // already called on the main thread, so it never runs inline.
            handler.post(command);
        }
    }
}
