package com.google.android.gms.maps;

/** Maps SDK stand-in (see GoogleMap): the stand-in's map has no controls to show or hide. */
public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
