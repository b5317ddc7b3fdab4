package listeners;

import android.app.PendingIntent;
import android.view.View;

/**
 * The locations screen as the location search reports to it.
 */
public interface LocationCallbacks {

    void onLocationUpdated(String latitude, String longitude);

    void onLocationError(String message, String errorCode);

    void onNoLocationResults();

    /** Location settings must be changed first; the intent asks the user. */
    void onResolutionRequired(PendingIntent pendingIntent);

    void onRefresh();

    boolean isListShown();

    /** The view with the id in the screen's own layout, else in its host's. */
    View findViewByIdOrFallback(int id);
}
