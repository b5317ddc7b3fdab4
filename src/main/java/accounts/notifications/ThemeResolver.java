package accounts.notifications;

import android.graphics.Color;

import theme.ThemeColors;

/** Colours worked out from the FI's theme colours. */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    /** The colour darkened by amount in each of red, green and blue (not below 0). */
    public static int adjustColor(int color, int amount) {
        return Color.argb(Color.alpha(color),
                Math.max(0, Color.red(color) - amount),
                Math.max(0, Color.green(color) - amount),
                Math.max(0, Color.blue(color) - amount));
    }

    /** The status bar sits above the header in a slightly darker shade of its background. */
    public static int getStatusBarColor(ThemeColors colors) {
        return adjustColor(colors.getBackgroundColor(), 16);
    }
}
