package com.google.android.gms.maps;

/** Maps SDK stand-in (see GoogleMap). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
