/*
 * Stand-in for the Google Maps SDK (see GoogleMap): positions to the map view's pixels (Web Mercator,
 * 256 px tiles).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        // World width here is 256 × 2^zoom pixels, unlike the Maps SDK, which counts dp.
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        LatLng center = map.getCameraPosition().target;
        double x = (position.longitude - center.longitude) / 360 * scale;
        double y = (mercator(center.latitude) - mercator(position.latitude)) / (2 * Math.PI) * scale;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + x), (int) Math.round(map.view.getHeight() / 2.0 + y));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
