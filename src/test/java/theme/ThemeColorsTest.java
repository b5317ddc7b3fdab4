/*
 * Checks that ThemeColors reads brand colours from stored preferences and falls back to its
 * defaults.
 */
package theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import accounts.notifications.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorsTest {

    @Test
    public void brandColoursStoredByBrandingWinOverTheDefaults() {
        // Nothing is stored yet, so the default primary colour comes back.
        assertEquals(ThemeColors.DEFAULT_PRIMARY, ThemeColors.getPrimaryColor());

        // These are the preference keys ThemeColors reads; each stored value overrides the
        // matching default.
        PreferencesHelper.putInt("primary_color", 0xFF112233);
        PreferencesHelper.putInt("action_bar_color", 0xFF445566);
        PreferencesHelper.putInt("action_bar_text_color", 0xFF000000);

        assertEquals(0xFF112233, ThemeColors.getPrimaryColor());
        // primary() returns the same stored value as getPrimaryColor().
        assertEquals(0xFF112233, ThemeColors.primary());
        // The toolbar/header pair reads the action bar colours, not the primary one.
        assertEquals(0xFF445566, ThemeColors.backgroundColor());
        // The foreground reads action_bar_text_color, and the stored black comes back as stored
        // rather than being replaced by a default.
        assertEquals(0xFF000000, ThemeColors.getForegroundColor());
        // Colours never stored keep their defaults.
        assertEquals(ThemeColors.DEFAULT_SECONDARY, ThemeColors.getAccentColor());
    }
}
