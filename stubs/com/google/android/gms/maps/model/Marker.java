/*
 * Stand-in for the Google Maps SDK (see GoogleMap): a marker on the map, shown as a small labelled
 * view on the stand-in's map; tapping it is tapping the marker.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

public final class Marker {
    private final MarkerOptions options;
    private final TextView view;

    public Marker(MarkerOptions options, TextView view) {
        this.options = options;
        this.view = view;
        view.setVisibility(options.visible ? View.VISIBLE : View.GONE);
        if (options.icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, options.icon.resourceId, 0, 0);
        }
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
