/*
 * Checks the session idle timeout on Robolectric's main looper, whose clock moves only when the
 * test idles it. The first test restarts the timer partway so that two near-full idle periods pass
 * without a logout, then crosses the limit. The second test checks checkTimeout exactly at its
 * boundary.
 */
package accounts.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The idle rule of job 3.18: activity keeps the session, idle time past the timeout ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTimeoutManagerTest {

    @Test
    public void idleSessionIsLoggedOutAndActivityKeepsItAlive() {
        SessionTimeoutManager timer = SessionTimeoutManager.getInstance();
        List<Integer> logouts = new ArrayList<>();
        timer.setListener(logouts::add);
        timer.resetIdleTime();
        timer.startTimer();

        // Each wait is one second short of the timeout; the reset in between starts the count
        // over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionTimeoutManager.sessionTimeout - 1000));
        timer.resetIdleTime();
        timer.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionTimeoutManager.sessionTimeout - 1000));
        assertTrue(logouts.isEmpty());

        // Two more seconds put the time since the last reset at the timeout plus one second, past
        // the limit, so exactly one idle logout is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of(SessionTimeoutManager.TIMEOUT_IDLE), logouts);
        // Clearing the listener keeps later uses of the manager from adding to this test's list.
        timer.setListener(null);
    }

    @Test
    public void timeAwayFromTheAppCountsWhenAScreenComesBack() {
        SessionTimeoutManager timer = SessionTimeoutManager.getInstance();
        List<Integer> logouts = new ArrayList<>();
        timer.setListener(logouts::add);
        long left = System.currentTimeMillis();
        timer.setStartTime(left);
        // With the timer cancelled, only checkTimeout can report a logout here.
        timer.cancelTimer();

        // One millisecond before the timeout nothing fires; at exactly the timeout it fires, and
        // the listener hears it once.
        assertFalse(timer.checkTimeout(left + SessionTimeoutManager.sessionTimeout - 1));
        assertTrue(timer.checkTimeout(left + SessionTimeoutManager.sessionTimeout));
        assertEquals(1, logouts.size());
        timer.setListener(null);
    }
}
