/*
 * Runs one location search per start command and records its result for the locator screen.
 * onStartCommand builds the request from the search extras or the device's last known position. It
 * registers itself under the request's id and starts NetworkService. onNetworkEvent turns the
 * answer into a status, and storeStatus saves that status together with the position. storeStatus
 * also reopens LocationActivity. Each path ends with stopSelf, and onDestroy unregisters the
 * listener.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.request.beans.LocationDetailInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

/**
 * Finds the FI's locations for the locator screen: near the "SEARCH_THIS_AREA_*" point or the "search"
 * text of the "bundle" extra, else near the device's last known position. The locations land in
 * AppSession (LocationDataContainer, by the response parser) and the outcome in a
 * LocationStatusDataContainer: 1001 no device position, 1002 the service's error, 1003 nothing found;
 * then the locator is brought back to the front, where it applies the status.
 */
public class LocationService extends Service implements NetworkEventListener {

    /**
     * Id under which the request info is stored and this listener is registered; onDestroy removes
     * the listener by it.
     */
    private long requestId;
    /**
     * Only the device-position branch sets these; after a search-text or area search they keep
     * earlier values, which are 0.0 on a new instance, and storeStatus copies them either way.
     */
    private double latitude;
    private double longitude;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle search = intent != null ? intent.getBundleExtra("bundle") : null;
        LocationDetailInfoObj infoObj = new LocationDetailInfoObj();
        infoObj.setFiid(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        // Only the latitude key is checked; the longitude is passed on as it is, even if null.
        if (search != null && search.getString("SEARCH_THIS_AREA_LATITUDE") != null) {
            infoObj.setLatitude(search.getString("SEARCH_THIS_AREA_LATITUDE"));
            infoObj.setLongitude(search.getString("SEARCH_THIS_AREA_LONGITUDE"));
        } else if (search != null && search.getString("search") != null) {
            infoObj.setAddressLine(search.getString("search"));
        } else {
            Location position = lastKnownPosition();
            // Without a position, the status is stored and the service stops before any request is
            // sent.
            if (position == null) {
                storeStatus(1001, null);
                stopSelf();
                return START_NOT_STICKY;
            }
            latitude = position.getLatitude();
            longitude = position.getLongitude();
            infoObj.setLatitude(Double.toString(latitude));
            infoObj.setLongitude(Double.toString(longitude));
        }
        AppSession session = AppSession.getInstance();
        // The info object's own id links the stored request info, this listener and the
        // NetworkService start, which receives it as "requestId".
        requestId = infoObj.getRequestId();
        session.putInfoObj(infoObj, requestId);
        session.registerListener(requestId, this);
        startService(new Intent(getApplicationContext(), NetworkService.class).putExtra("requestId", requestId));
        return START_NOT_STICKY;
    }

    @Override
    public void onNetworkEvent(Message msg) {
        AppSession session = AppSession.getInstance();
        // For arg1 2002, the outcome comes from the stored LocationDataContainer: a missing
        // container or a null or empty list gives 1003, otherwise 0. Any other code gives 1002,
        // with the message of the error stored for arg2, or null.
        if (msg.arg1 == 2002) {
            LocationDataContainer locations =
                    session.getDataContainer(LocationDataContainer.class.getName());
            if (locations == null || locations.getList() == null || locations.getList().isEmpty()) {
                storeStatus(1003, null);
            } else {
                storeStatus(0, null);
            }
        } else {
            ErrorDataContainer error = session.getError(msg.arg2);
            storeStatus(1002, error != null ? error.getErrorMessage() : null);
        }
        // One answer ends the service; onDestroy then unregisters the listener.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Stops AppSession from delivering further answers to a destroyed service.
        AppSession.getInstance().removeListener(requestId);
        super.onDestroy();
    }

    private void storeStatus(int status, String message) {
        LocationStatusDataContainer container = new LocationStatusDataContainer();
        container.setLocationRetrivalStatus(status);
        container.setLocationErrorMessage(message);
        container.setLatitude(latitude);
        container.setLongitude(longitude);
        // Stored before the locator is started, so the status is already there when the locator
        // resumes.
        AppSession.getInstance().storeDataContainer(container);
        // The locator applies the status when it resumes: brought back to the front, it reads it.
        startActivity(new Intent(this, LocationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private Location lastKnownPosition() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // No location service means no position, which the caller reports as 1001.
        if (manager == null) {
            return null;
        }
        try {
            // getProviders(true) lists only enabled providers; the first one with a cached fix
            // wins, however old that fix is.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; that is logged and treated as having
            // no position.
            Utils.logDebug("LocationService", "no location permission: " + e.getMessage());
        }
        return null;
    }
}
