package attribution;

import android.content.Context;

/**
 * Whether the locations screen can show its maps, or must first show the attribution screen
 * with what keeps them from working.
 */
public final class AttributionHelper {

    private AttributionHelper() {
    }

    public static boolean isAccepted(Context context) {
        return AttributionStatus.isAttributionAcknowledged(context);
    }
}
