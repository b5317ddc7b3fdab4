package com.alvetec.rdcframework.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Stand-in for the camera preview surface. The camera is a device and is not rebuilt here: this is
 * a plain surface that reports the preview as started and offers no flash; focus requests are
 * accepted and have no effect. (Also used by com.banking.bankinglibrary's CameraFragment.)
 */
public class CameraPreview extends SurfaceView {

    /** What the screen showing the preview is told. */
    public interface PreviewListener {
        boolean isOverlayReady();

        void onPictureTaken(byte[] data);

        void onPreviewStarted();

        void onTouchFocus(MotionEvent event);

        void setCorners(Point first, Point second, Point third, Point fourth);

        void showError(String message);
    }

    private static boolean vertify;
    private PreviewListener listener;
    private boolean previewing;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Verify mode (set by the check-capture screen before the preview starts). */
    public static void setIsVertify(boolean value) {
        vertify = value;
    }

    public void setOnPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void startPreview(boolean autoFocus) {
        previewing = true;
        if (listener != null) listener.onPreviewStarted();
    }

    public void resumePreview(boolean autoFocus) {
        startPreview(autoFocus);
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean hasFlash() {
        return false;
    }

    /** True when the camera took the mode; the stand-in has no flash, so none is taken. */
    public boolean setFlashMode(String mode) {
        return false;
    }

    public void focusOn(Rect area) {
    }

    public void focusOnArea(Rect area, int mode) {
    }
}
