package accounts.notifications;

import android.os.Handler;
import android.os.Looper;

import app.session.AppSession;

/**
 * The one idle-session timer of the app. Screens mark user activity (touch, key, request) and
 * restart the timer; when no activity is seen for the timeout, the listener (the screen in front)
 * is told to force a logout. An idle period also counts while the app is away: the screen that
 * leaves records the time, and the next screen checks it on resume.
 */
public final class SessionTimeoutManager {

    /** Idle time after which a signed-in session ends. */
    public static final long sessionTimeout = 5 * 60 * 1000L;
    /** Idle time allowed while a second factor (MFA) is pending. */
    public static final long mfaSessionTimeout = 10 * 60 * 1000L;
    /** Reason passed to the listener when the idle time ran out. */
    public static final int TIMEOUT_IDLE = 1;

    /** Told when the session expires; the parameter is the reason. */
    public interface TimeoutListener {
        void onForceLogout(int forceLogoutType);
    }

    private static SessionTimeoutManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiry = this::onExpired;
    private TimeoutListener listener;
    private long timeout = sessionTimeout;
    /** Start of the current idle period; 0 while none was recorded. */
    private long startTime;
    /** Idle time carried over from an earlier screen or process (e.g. the camera flow). */
    private long elapsed;

    public static synchronized SessionTimeoutManager getInstance() {
        if (instance == null) {
            instance = new SessionTimeoutManager();
        }
        return instance;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    /** Idle time so far: what was carried over plus the time since the idle period began. */
    public long getElapsed() {
        return elapsed + (startTime > 0 ? System.currentTimeMillis() - startTime : 0);
    }

    public long getElapsedTime() {
        return getElapsed();
    }

    /** Marks user activity: the idle period starts again now. */
    public void resetElapsed() {
        elapsed = 0;
        startTime = System.currentTimeMillis();
    }

    public void resetIdleTime() {
        resetElapsed();
    }

    public void resetTimeout() {
        resetElapsed();
    }

    public void resetState() {
        resetElapsed();
    }

    /** (Re)schedules the expiry for the idle time that is left. */
    public void restartTimer() {
        handler.removeCallbacks(expiry);
        handler.postDelayed(expiry, Math.max(0, limit() - getElapsed()));
    }

    public void startTimer() {
        restartTimer();
    }

    public void startTimeout() {
        restartTimer();
    }

    public void start() {
        restartTimer();
    }

    public void scheduleCheck() {
        restartTimer();
    }

    public void resetTimeoutTimer(long now) {
        elapsed = 0;
        startTime = now;
        restartTimer();
    }

    public void cancelTimer() {
        handler.removeCallbacks(expiry);
    }

    public void stopTimeout() {
        cancelTimer();
    }

    public void cancel() {
        cancelTimer();
    }

    /**
     * Called when a screen comes back: true when the idle period recorded before has run out, and
     * then the listener is told to log out; else a signed-in session's idle period runs on here.
     */
    public boolean checkTimeout(long now) {
        boolean expired = startTime > 0 && elapsed + now - startTime >= limit();
        if (expired) {
            onExpired();
        } else if (AppSession.getInstance().isLoggedIn()) {
            restartTimer();
        }
        return expired;
    }

    /** The idle time allowed now: a signed-in session's, else the one set (e.g. while MFA is pending). */
    private long limit() {
        return AppSession.getInstance().isLoggedIn() ? sessionTimeout : timeout;
    }

    private void onExpired() {
        handler.removeCallbacks(expiry);
        elapsed = 0;
        startTime = 0;
        timeout = sessionTimeout;
        if (listener != null) {
            listener.onForceLogout(TIMEOUT_IDLE);
        }
    }
}
