/*
 * Exercises the marketing switches one after another in a single test. One shown message starts
 * the interval, and pausing hides messages until marketing is resumed. Writing the push preference
 * directly turns push off.
 */
package features;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import accounts.notifications.PreferencesHelper;

/** The marketing switches read from the stored preferences: push on by default, paused, one message a day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureFlagsTest {

    @Test
    public void marketingMessagesNeedPushOnNotPausedAndADaySinceTheLast() {
        long now = 1_000_000_000L;
        assertTrue(FeatureFlags.isPushEnabled());
        assertTrue(FeatureFlags.shouldShowMessage(now));
        // The true answer at now starts the interval. One millisecond short of MESSAGE_INTERVAL_MS
        // is refused and exactly the interval is accepted.
        assertFalse(FeatureFlags.shouldShowMessage(now + FeatureFlags.MESSAGE_INTERVAL_MS - 1));
        assertTrue(FeatureFlags.shouldShowMessage(now + FeatureFlags.MESSAGE_INTERVAL_MS));

        FeatureFlags.pauseMarketing();
        assertFalse(FeatureFlags.isPushEnabled());
        // While paused, not even ten intervals later lets a message through.
        assertFalse(FeatureFlags.shouldShowMessage(now + 10 * FeatureFlags.MESSAGE_INTERVAL_MS));
        FeatureFlags.resumeMarketing();
        assertTrue(FeatureFlags.isPushEnabled());

        // Writing the preference directly turns push off, which shows isPushEnabled reads the
        // stored key rather than a cached value.
        PreferencesHelper.putBoolean(FeatureFlags.PUSH_PREFERENCE_KEY, false);
        assertFalse(FeatureFlags.isPushEnabled());
    }
}
