package com.banking.bankinglibrary.tab.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that also shows every touch on the map to a listener (set with setTouchListener)
 * before the map handles it, so a screen can react to taps while the map still pans and zooms.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

    private View.OnTouchListener touchListener;

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchWrapper wrapper = new TouchWrapper(inflater.getContext());
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    private final class TouchWrapper extends FrameLayout {
        TouchWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (touchListener != null) {
                touchListener.onTouch(this, event);
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
