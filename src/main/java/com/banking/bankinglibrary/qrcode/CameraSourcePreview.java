/*
 * Lays a camera preview surface inside this view and starts the camera only when both a start
 * request and a live surface exist. start records the source and the request. The surface callback
 * flips surfaceAvailable and retries the start when the surface appears. The check and the call
 * are kept in startIfReady. onLayout scales the surface to cover the whole view at the preview's
 * aspect ratio, centring it and letting the overflow fall outside.
 */
package com.banking.bankinglibrary.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the preview of a camera source on a surface filling this view. start may be called before
 * the surface exists; the camera is then started once the surface is created.
 */
public class CameraSourcePreview extends ViewGroup {
    public final SurfaceView surfaceView;
    public CameraSource cameraSource;
    /**
     * True from surfaceCreated until surfaceDestroyed; set only by the surface callback.
     */
    public boolean surfaceAvailable;
    /**
     * A pending start: set by start, cleared once the camera has really started or by stop.
     */
    public boolean startRequested;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource source) throws IOException {
        // A null source stops and releases the current camera, and nothing new is started.
        if (source == null) {
            stop();
        }
        cameraSource = source;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    /** Stops the camera and releases it; a later start needs a new source. */
    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            // The camera is stopped before its resources are released; a released source cannot be
            // started again, so the field is cleared.
            cameraSource.stop();
            cameraSource.release();
            cameraSource = null;
        }
    }

    public final void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            // Cleared so that a later surfaceCreated does not start the camera twice;
            // requestLayout reruns onLayout so the surface can be sized from the running camera's
            // preview size.
            startRequested = false;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Keep the preview's aspect ratio, cropping what overflows the view.
        Size size = cameraSource != null ? cameraSource.getPreviewSize() : null;
        int childWidth = width;
        int childHeight = height;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            // The preview size is given for landscape; portrait swaps it.
            boolean portrait = height > width;
            float previewWidth = portrait ? size.getHeight() : size.getWidth();
            float previewHeight = portrait ? size.getWidth() : size.getHeight();
            // The larger factor makes the child cover both sides. Example: a 1080x2000 view and a
            // 1280x720 preview in portrait give 720x1280 and scale max(1.5, 1.5625) = 1.5625, so
            // the child is 1125x2000.
            float scale = Math.max(width / previewWidth, height / previewHeight);
            childWidth = (int) (previewWidth * scale);
            childHeight = (int) (previewHeight * scale);
        }
        // The offsets go negative when the child is larger. With the example above, x = (1080 -
        // 1125) / 2 = -22, so the overflow is split between both sides.
        int x = (width - childWidth) / 2;
        int y = (height - childHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(x, y, x + childWidth, y + childHeight);
        }
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException | SecurityException e) {
                stop();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only marks the surface gone; the camera itself is not stopped here.
            surfaceAvailable = false;
        }
    }
}
