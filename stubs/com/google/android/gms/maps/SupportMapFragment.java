/*
 * Stand-in for the Google Maps SDK (see GoogleMap): the map's view, and the map handed to
 * getMapAsync's callback.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xD6));
        map = new GoogleMap(view);
        return view;
    }

    /** Hands the map to the callback on the main thread once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map != null) {
                callback.onMapReady(map);
            } else {
                getMapAsync(callback);
            }
        });
    }
}
