/*
 * Sets the minimum level and then checks through ShadowLog which calls reach the log under
 * Logger.TAG.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @After
    public void restoreLevel() {
        // The level is static, so it is reset to DEBUG after each test to keep the INFO setting
        // from leaking into later tests.
        Logger.setMinLevel(Log.DEBUG);
    }

    @Test
    public void messagesBelowTheLevelAreDroppedAndArgumentsAreFormatted() {
        Logger.setMinLevel(Log.INFO);
        Logger.INSTANCE.debug("hidden %s", "value");
        Logger.INSTANCE.v("hidden too");
        Logger.INSTANCE.info("shown %s", "value");
        Logger.INSTANCE.error(new IllegalStateException("boom"), "failed %d", 3);

        // Four calls are made but only two logged: debug and v fall below INFO. The error entry
        // holds the formatted text followed by the throwable's message.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(Logger.TAG);
        assertEquals(2, items.size());
        assertEquals("shown value", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertTrue(items.get(1).msg.startsWith("failed 3"));
        assertTrue(items.get(1).msg.contains("boom"));
    }
}
