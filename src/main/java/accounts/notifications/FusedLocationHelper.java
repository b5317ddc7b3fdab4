package accounts.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import location.FusedLocationCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Helper class for fused location services, including last known location and requesting
 * location updates from the {@code FusedLocationProviderApi}
 */
public class FusedLocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "FusedLocationProviderHelper";

    /**
     * Shared by the request expiration and the local timer, so both give up after 30 seconds.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    public final Context context;

    public FusedLocationCallback listener;
    public GoogleApiClient apiClient;
    public TimeoutHandler timeoutHandler;
    public Timer timeoutTimer;

    /**
     * Builds the client immediately; connectClient must still be called before any location work
     * can happen.
     */
    public FusedLocationHelper(Context context) {
        this.context = context;
        buildApiClient();
    }

    /**
     * Must request this to be able to receive location.
     */
    public void connectClient() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Disconnect the client when done! No more location can be received!
     */
    public void disconnectClient() {
        // Stop the timer first so it does not fire a timeout after the client is gone.
        cancelTimeout();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * Get the last know location if available, otherwise null
     * @return
     */
    public Location getLastLocation() {
        // Stays null when no fix is cached or location permission is missing; the
        // SecurityException is only logged.
        Location location = null;
        try {
            location = LocationServices.FusedLocationApi
                    .getLastLocation(apiClient);
        } catch (SecurityException e) {
            Utils.logDebug(TAG, "Permission has not be given for Location Services: " + e.getMessage());
        }
        return location;
    }

    /**
     * Check the device's Location Settings and request a single location update when they are satisfied.
     */
    public void checkLocationSettings() {
        // Asks for one high-accuracy fix; updates start only after the settings check reports
        // SUCCESS in SettingsResultCallback.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // WOW, there is a setNumUpdates that can limit updates automatically
        locationRequest.setNumUpdates(1);
        locationRequest.setExpirationDuration(TIMEOUT_MILLIS);
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        // The callback holds the helper weakly, so a collected helper drops the result without
        // notifying anyone.
        result.setResultCallback(new SettingsResultCallback(this, locationRequest));
    }

    public void setListener(FusedLocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Listen for our LocationCallback for the GoogleApi connection.
     *
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The listener hears about the connection before the settings check starts; with no
        // listener the check still runs.
        if (listener != null) {
            listener.onClientConnected();
        }
        checkLocationSettings();
    }

    /**
     * Listen for our LocationCallback for the GoogleApi connection.
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (listener != null) {
            listener.onClientConnectionFailed();
        }
    }

    /**
     * Listen for our LocationCallback for the GoogleApi connection.
     *
     * @param i
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (listener != null) {
            listener.onClientConnectionSuspended();
        }
    }

    /**
     * Listen for location updates from the {@code FusedLocationProviderApi#requestLocationUpdates}
     * call.
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Cancel before notifying so a late timer cannot report a timeout after a fix has arrived.
        cancelTimeout();
        if (listener != null) {
            // Only latitude and longitude are passed on; the other Location fields are not
            // forwarded.
            listener.onLocationReceived(location.getLatitude(), location.getLongitude());
        }
    }

    public final synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public final void startLocationUpdates(LocationRequest locationRequest) {
        try {
            // The timer starts only if this call did not throw; without permission neither updates
            // nor a timeout happen, and the listener is told location is unavailable.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            startTimeout();
        } catch (SecurityException e) {
            Utils.logDebug(TAG, "Permission has not be given for Location Services: " + e.getMessage());
            notifyLocationUnavailable();
        }
    }

    public final void notifyLocationUnavailable() {
        if (listener != null) {
            listener.onLocationUnavailable();
        }
    }

    public final void notifyResolutionRequired(PendingIntent pendingIntent) {
        if (listener != null) {
            listener.onResolutionRequired(pendingIntent);
        }
    }

    public final void handleTimeout() {
        cancelTimeout();
        if (listener != null) {
            listener.onLocationTimeout();
        }
    }

    public final void startTimeout() {
        // Created lazily on the thread that first starts a timeout; a Handler built without a
        // Looper argument binds to that thread's Looper, so handleTimeout runs there.
        if (timeoutHandler == null) {
            timeoutHandler = new TimeoutHandler(this);
        }
        // A fresh Timer per call, since a cancelled Timer cannot schedule again.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread; posting through the handler
                // moves the timeout onto the handler's thread.
                timeoutHandler.sendEmptyMessage(0);
            }
        }, TIMEOUT_MILLIS);
    }

    public final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            // Nulling makes repeated cancels, such as handleTimeout followed by disconnectClient,
            // do nothing.
            timeoutTimer = null;
        }
    }

    /**
     * Callback listener when the location settings requests are returned from {@code checkLocationSettings}
     */
    public class SettingsResultCallback implements ResultCallback<LocationSettingsResult> {

        public final WeakReference<FusedLocationHelper> helperRef;
        public final LocationRequest request;

        public SettingsResultCallback(FusedLocationHelper helper, LocationRequest locationRequest) {
            this.helperRef = new WeakReference<>(helper);
            this.request = locationRequest;
        }

        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            // Null when the helper was garbage collected; the result is then ignored.
            final FusedLocationHelper helper = helperRef.get();
            if (helper != null) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        helper.startLocationUpdates(request);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // The settings can be fixed by prompting the user
                        if (status.hasResolution()) {
                            helper.notifyResolutionRequired(status.getResolution());
                        } else {
                            helper.notifyLocationUnavailable();
                        }
                        break;
                    default:
                        // Any other status reports location unavailable.
                        helper.notifyLocationUnavailable();
                }
            }
        }
    }

    /**
     * Reports the location request timeout once the timer fires.
     */
    public static class TimeoutHandler extends Handler {

        /**
         * Weak so a queued timeout message does not keep the helper alive.
         */
        public final WeakReference<FusedLocationHelper> helperRef;

        public TimeoutHandler(FusedLocationHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the sendEmptyMessage(0) in startTimeout; other what values are ignored.
                case 0:
                    FusedLocationHelper helper = helperRef.get();
                    if (helper != null) {
                        helper.handleTimeout();
                    }
                    break;
            }
        }
    }
}
