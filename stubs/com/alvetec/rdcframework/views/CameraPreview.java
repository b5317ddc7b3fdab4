package com.alvetec.rdcframework.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.alvetec.rdcframework.activities.CameraActivity;

import camera.DeviceCamera;

/**
 * Stand-in for the camera preview surface. The camera is a device and is not rebuilt here: this is
 * a plain surface that reports the preview as started and offers no flash. On the check-capture
 * screen (CameraActivity) it reports the whole screen as the preview with the check frame in it, and
 * a focus request focuses on what is in view (camera.DeviceCamera, the run's input) and takes its
 * picture; with nothing in view it takes none. (Also used by com.banking.bankinglibrary's CameraFragment.)
 */
public class CameraPreview extends SurfaceView {

    /** The check frame, as fractions of the preview. */
    private static final RectF CHECK_FRAME = new RectF(0.1f, 0.25f, 0.9f, 0.75f);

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
        describeFrame(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        describeFrame(context);
    }

    /** Tells the check-capture screen the preview area and where the check frame lies in it. */
    private void describeFrame(Context context) {
        if (context instanceof CameraActivity) {
            CameraActivity activity = (CameraActivity) context;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            activity.frameRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
            activity.normalizedFrame = new RectF(CHECK_FRAME);
            activity.targetBounds = new RectF(CHECK_FRAME);
        }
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
        if (getContext() instanceof CameraActivity) {
            CameraActivity activity = (CameraActivity) getContext();
            byte[] picture = DeviceCamera.takePicture();
            if (picture != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setPreviewBytes(picture);
                        activity.onStep();
                    }
                });
            }
        }
    }
}
