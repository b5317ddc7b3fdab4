package com.google.android.gms.maps.model;

/** Maps SDK stand-in (see GoogleMap): a marker's icon, a drawable resource. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
