package accounts.notifications;

import android.content.res.Resources;

/** Scales sizes given for the default font size to the user's font size setting. */
public final class FontScale {

    public static final FontScale instance = new FontScale();

    private FontScale() {
    }

    /** A value meant for font scale 1.0, scaled to the current setting: 0.4 at 1.25 gives 0.5. */
    public double scaleByFontSize(double value) {
        return value * Resources.getSystem().getConfiguration().fontScale;
    }
}
