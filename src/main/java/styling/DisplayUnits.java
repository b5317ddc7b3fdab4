package styling;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen.
 */
public final class DisplayUnits {

    private DisplayUnits() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
