package com.banking;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A phone with Google Play services: the library's check finds them (Robolectric's device has
 * none, so without this shadow the check answers SERVICE_MISSING). Named in a test's
 * {@code @Config(shadows = PlayServicesDevice.class)}.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesDevice {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
