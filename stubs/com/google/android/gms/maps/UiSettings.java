/*
 * Stand-in for the Google Maps SDK (see GoogleMap): the stand-in's map has no controls to show or
 * hide.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
