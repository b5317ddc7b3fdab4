/*
 * Every touch on this view goes first to one GestureDetector, whose callbacks turn taps and flings
 * into listener calls or into zoomToggle. The zoomed flag is set by zoomToggle and cleared by
 * resetImage, and it decides whether the next toggle zooms in or resets. Zooming switches to
 * matrix scaling; resetting goes back to fit-centre scaling.
 */
package com.banking.bankinglibrary.components.checkimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import gestures.OnFlingNotificationListener;
import gestures.OnSingleTapListener;

/**
 * A check image the user can zoom: a double tap (or zoomToggle) switches between the fitted image
 * and twice its size around the centre; a single tap and a sideways fling are passed on.
 */
public class ImageViewTouch extends AppCompatImageView {

    private static final float ZOOM = 2f;
    private OnFlingNotificationListener flingListener;
    private OnSingleTapListener singleTapListener;
    private boolean zoomed;

    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouchEvent return true, so the rest of the gesture
            // arrives and taps and flings can be detected.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires once the double-tap window has passed, so a double tap is not also
            // reported as a single tap.
            if (singleTapListener != null) {
                singleTapListener.onSingleTap();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            zoomToggle();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingListener == null) {
                return false;
            }
            if (getDrawable() == null) {
                flingListener.onNoData();
            } else {
                // Only the direction is passed on: a velocity of -850 becomes -1, and any
                // rightward velocity becomes 1.
                flingListener.onFling(Math.signum(velocityX));
            }
            return true;
        }
    });

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlingNotificationListener(OnFlingNotificationListener listener) {
        flingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Back to the whole image, fitted to the view. */
    public void resetImage() {
        zoomed = false;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void zoomToggle() {
        if (zoomed || getDrawable() == null) {
            resetImage();
            return;
        }
        // Scaling starts from the current fitted matrix and pivots on the view's centre. In a
        // 400-wide view the pivot is 200, so an image point at x 100 moves to 200 + 2 × (100 −
        // 200) = 0.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(ZOOM, ZOOM, getWidth() / 2f, getHeight() / 2f);
        // This is set before the matrix, because other scale types make the view compute its own
        // matrix.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        zoomed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The default handling runs only when the detector did not consume the event.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
