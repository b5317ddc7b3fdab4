package location;

import android.app.PendingIntent;

/**
 * What FusedLocationHelper reports to its listener: the Google API client's connection state, a
 * location fix, or why none came (no location, settings need the user's resolution, timeout).
 */
public interface FusedLocationCallback {
    void onClientConnected();

    void onClientConnectionFailed();

    void onClientConnectionSuspended();

    void onLocationReceived(double latitude, double longitude);

    void onLocationUnavailable();

    void onResolutionRequired(PendingIntent pendingIntent);

    void onLocationTimeout();
}
