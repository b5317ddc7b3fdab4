package styling;

import android.graphics.Color;

/**
 * Lighter or darker shades of a colour, for pressed states.
 */
public final class BrightnessHelper {

    private BrightnessHelper() {
    }

    /**
     * The colour with amount (0-255) taken from each of red, green and blue for a light colour,
     * or added for a dark one, so the shade always stands out; alpha is kept.
     */
    public static int adjustBrightness(int color, int amount) {
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        int delta = brightness >= 128 ? -amount : amount;
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + delta), clamp(Color.green(color) + delta),
                clamp(Color.blue(color) + delta));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
