package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Maps SDK stand-in (see GoogleMap): a camera move, to a position, a zoom or both. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
