package attribution;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services' state for the maps of the locations screen, and their attribution: the
 * open source licence text Play services used to supply for display is no longer provided
 * (deprecated), so only the services' state is checked.
 */
public final class AttributionStatus {

    private AttributionStatus() {
    }

    public static int getPlayServicesStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /** Play services are installed, though they may still need an update or be disabled. */
    public static boolean isGooglePlayAvailable(Context context) {
        return getPlayServicesStatus(context) != ConnectionResult.SERVICE_MISSING;
    }

    /** The maps can be used: Play services are ready. */
    public static boolean isAttributionAcknowledged(Context context) {
        return getPlayServicesStatus(context) == ConnectionResult.SUCCESS;
    }

    /** Play services no longer supply the licence text. */
    public static boolean isDeprecated(Context context) {
        return true;
    }
}
