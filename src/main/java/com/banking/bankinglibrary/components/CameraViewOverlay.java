package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.banking.bankinglibrary.R;

/**
 * Drawn over the check camera's preview (CameraFragment): the outline of the check through the
 * four detected corners and, when shown, the hint for the camera mode (0 auto, 1 manual capture).
 * Once touch is enabled, a touch asks the listener to focus there.
 */
public class CameraViewOverlay extends View {

    /** The screen the overlay's touches go to. */
    public interface TakePictureListener {
        void onTouchFocus(MotionEvent event);
    }

    public final Point firstCorner = new Point();
    public final Point secondCorner = new Point();
    public final Point thirdCorner = new Point();
    public final Point fourthCorner = new Point();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TakePictureListener listener;
    private int cameraMode;
    private boolean actionTextVisible;
    private boolean touchEnabled;

    public CameraViewOverlay(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTakePictureListener(TakePictureListener listener) {
        this.listener = listener;
    }

    public void setCameraMode(int mode) {
        cameraMode = mode;
        invalidate();
    }

    public void setActionTextVisibility(boolean visible) {
        actionTextVisible = visible;
        invalidate();
    }

    public void setEnableTouch() {
        touchEnabled = true;
    }

    /** Ready once the preview has started and touch is enabled. */
    public boolean isReady() {
        return touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point[] corners = {firstCorner, secondCorner, thirdCorner, fourthCorner};
        for (int i = 0; i < corners.length; i++) {
            Point from = corners[i];
            Point to = corners[(i + 1) % corners.length];
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
        }
        if (actionTextVisible) {
            String hint = getResources().getString(cameraMode == 0 ? R.string.rdc2_overlay_auto : R.string.rdc2_overlay_manual);
            canvas.drawText(hint, getWidth() / 2f, getHeight() - paint.getTextSize() * 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            listener.onTouchFocus(event);
            performClick();
        }
        return touchEnabled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
