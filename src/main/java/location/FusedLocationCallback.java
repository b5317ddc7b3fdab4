package location;

import android.app.PendingIntent;

/**
 * Told by FusedLocationHelper how the location client and the location request went: connected,
 * failed or suspended, a position, none, a timeout, or a settings change the user must allow.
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
