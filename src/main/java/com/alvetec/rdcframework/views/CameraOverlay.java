/*
 * Draws the camera preview overlay and decides from the analyzer's alignment, two tilt readings
 * and a smoothed document outline when a picture may be taken. The camera code feeds corner points
 * and tilt values through updateCorners, and setCameraMode switches between auto, manual and
 * disabled capture. onDraw reads that shared state under the object's lock, starts or cancels the
 * auto-capture countdown, and draws the status icons, guidance text and shaded outline. A
 * countdown that finishes, or a short tap inside the frame, shows the taking-picture state and
 * calls the activity's onFocusTouch.
 */
package com.alvetec.rdcframework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.activities.CameraActivity;
import com.alvetec.rdcframework.model.DepositModel;

import java.util.Locale;

import camera.Analyzer;
import camera.BitmapHelper;
import camera.PagedFragment;

import executor.AppExecutors;

import geometry.DetectedCorners;

import deposit.ui.holders.ThemeManager;

/**
 * Overlay drawn on the camera preview that shows status icons, guidance text and the detected document outline.
 */
public class CameraOverlay extends View implements View.OnTouchListener {
    /**
     * Set once from the constructor's Context, which must be a CameraActivity; its frameRect and
     * normalizedFrame size the view and frame.
     */
    public CameraActivity activity;
    public ThemeManager settings;

    public int textColor;
    public int cornerFillColor;
    public int cornerStrokeColor;
    public int shadowColor;
    public int viewWidth;
    public int viewHeight;

    /**
     * Frame bounds in view pixels, computed on the first onDraw; until then they are 0, so
     * onTouch's bounds check cannot pass.
     */
    public int frameLeft;
    public int frameRight;
    public int frameTop;
    public int frameBottom;
    public float density;
    public float strokeWidth;
    public String statusMessage;

    /**
     * True after setCameraMode with mode 0 or 1; onDraw checks outline alignment only while this
     * is set.
     */
    public boolean cameraModeActive;
    public boolean pictureBeingTaken;
    // 0 = auto capture, 1 = manual capture, 2 = disabled
    public int cameraMode;
    /**
     * Guarded by the object's lock because onDraw, release, setCameraMode and the countdown's done
     * listener all replace or clear it.
     */
    public PagedFragment countdownTimer;
    /**
     * Where the current touch began; ACTION_UP compares against it to tell a tap from a drag.
     */
    public Point touchDownPoint;
    public boolean touchEnabled;
    public Analyzer analyzer;
    public Paint paint;
    public Path guidePath;
    public Path framePath;
    public String cancelText;
    public Typeface typeface;
    /**
     * Inner rectangle that each detected corner must lie on or beyond, so a document is accepted
     * only when its outline covers this box.
     */
    public Rect targetRect;

    public Bitmap statusBitmap;
    public Bitmap lightbulbBitmap;
    public Bitmap lightbulbOffBitmap;
    public Bitmap focusBitmap;
    public Bitmap focusOffBitmap;
    public Bitmap gyroscopeBitmap;
    public Bitmap gyroscopeOffBitmap;
    /**
     * Baseline for the status text, one action-text height plus the margin below the vertical
     * centre.
     */
    public int messageY;

    public int actionTextSize;
    public int cancelTextSize;
    public int countdownTextSize;
    public int countdownMargin;

    public String alignCheckMessage;
    public String autoMessage;
    public String manualMessage;

    /**
     * Vertical position of the status icons, recomputed on each layout change.
     */
    public int yOffset = 0;

    /**
     * Running average of the outline corners; all coordinates at zero means no outline is known.
     */
    public DetectedCorners detectedCorners = new DetectedCorners();
    /**
     * Consecutive updateCorners calls without four positive corners; resetCorners runs once this
     * passes 5.
     */
    public int missedFrames = 0;

    /**
     * Latest tilt readings from updateCorners; onDraw compares tiltX with 64 and tiltY with 46.
     */
    public float tiltX = 0;
    public float tiltY = 0;

    public CameraOverlay(Context context) {
        super(context);
        initViews(context);
    }

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // The cast throws ClassCastException if the view is inflated with any Context that is not
        // a CameraActivity.
        activity = (CameraActivity) context;
        settings = ThemeManager.getInstance();

        setOnTouchListener(this);
        statusMessage = "";
        cameraModeActive = false;
        // Starts in manual mode with touch enabled, before any setCameraMode call.
        cameraMode = 1;
        touchDownPoint = new Point(0,0);
        touchEnabled = true;
        cancelText = activity.getResources().getString(R.string.rdc_auto_cancel);
        actionTextSize = (int) context.getResources().getDimension(R.dimen.rdcFontAction);
        cancelTextSize = (int) context.getResources().getDimension(R.dimen.rdcFontCancel);
        countdownTextSize = (int) context.getResources().getDimension(R.dimen.rdcFontCountdown);
        density = settings.getDensity(context);
        strokeWidth = 2 * density;
        lightbulbBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_lightbulb, (int) (18 * density), (int) (18 * density));
        lightbulbOffBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_lightbulb_off, (int) (18 * density), (int) (18 * density));
        focusBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_focus, (int) (18 * density), (int) (18 * density));
        focusOffBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_focus_off, (int) (18 * density), (int) (18 * density));
        gyroscopeBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_gyroscope, (int) (18 * density), (int) (18 * density));
        gyroscopeOffBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_gyroscope_off, (int) (18 * density), (int) (18 * density));

        // Fixed size taken from the activity's frameRect, so that rectangle must be set before
        // this view is created; onMeasure reports these values.
        viewWidth = activity.frameRect.width();
        viewHeight = activity.frameRect.height();

        textColor = ContextCompat.getColor(activity, R.color.rdcCameraOverlayText);
        cornerFillColor = ContextCompat.getColor(activity, R.color.rdcCameraOverlayCornerFill);
        cornerStrokeColor = ContextCompat.getColor(activity, R.color.rdcCameraOverlayCornerStroke);
        shadowColor = ContextCompat.getColor(activity, R.color.rdcCameraOverlayShadow);

        alignCheckMessage = context.getResources().getString(R.string.rdc_align_check);
        manualMessage = context.getResources().getString(R.string.rdc_camera_manual_message);
        autoMessage = context.getResources().getString(R.string.rdc_camera_auto_message);
        setContentDescription(alignCheckMessage);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Moves the icon row so its top sits half an icon below the toolbar height
                // measured from the screen top, whatever the view's own screen position is.
                int toolbarHeight = (int) (getResources().getDimension(R.dimen.rdcToolbarHeight));
                int[] screenPosition = new int[2];
                getLocationOnScreen(screenPosition);
                // Example: toolbar 168 px, icon 54 px and view top at 0 on screen give 168 + 27 -
                // 0 = 195.
                yOffset = toolbarHeight + lightbulbBitmap.getHeight() / 2 - screenPosition[1];
            }
        });
    }

    public boolean isCameraModeActive() {
        return cameraModeActive;
    }

    /**
     * Cancels any running countdown under the lock, then stops the analyzer, so neither can fire
     * after release.
     */
    public void release() {
        synchronized(this) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
        stopAnalyzer();
    }

    /**
     * Restarts an analyzer that exists but is not started; does nothing when there is no analyzer,
     * such as in manual or disabled mode.
     */
    public void ensureAnalyzer() {
        if ((analyzer != null) && !analyzer.isStarted()) {
            startAnalyzer();
        }
    }

    /**
     * Style for statusMessage in the aligned state; it matches setManualTextPaint except for the
     * larger action text size.
     */
    public final void setAutoTextPaint() {
        paint.setAlpha(0xE0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(actionTextSize);
        paint.setShadowLayer(4 * density, 1, -1, shadowColor);
    }

    public final void setManualTextPaint() {
        paint.setAlpha(0xE0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cancelTextSize);
        paint.setShadowLayer(4 * density, 1, -1, shadowColor);
    }

    /**
     * Yellow countdown text; this style leaves alpha and shadow as the previous paint call set
     * them.
     */
    public final void setCountdownPaint() {
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(countdownTextSize);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // The paint being null marks the first draw, so frame geometry, paths and typeface are
            // built once and reused afterwards.
            if (paint == null) {
                paint = new Paint();
                // normalizedFrame holds fractions of the view, scaled here into pixels.
                frameLeft = (int) (viewWidth * activity.normalizedFrame.left);
                frameRight = (int) (viewWidth * activity.normalizedFrame.right);
                frameTop = (int) (viewHeight * activity.normalizedFrame.top);
                frameBottom = (int) (viewHeight * activity.normalizedFrame.bottom);
                targetRect = new Rect();
                // The target box is inset 20% on each side horizontally and 30% vertically.
                // Example: frame 0..1000 by 0..600 gives target left 200, right 800, top 180,
                // bottom 420.
                targetRect.left =  frameLeft + (int) ((frameRight - frameLeft) * 0.2);
                targetRect.top = frameTop + (int) ((frameBottom - frameTop) * 0.30);
                targetRect.bottom = frameBottom - (int) ((frameBottom - frameTop) * 0.3);
                targetRect.right = frameRight - (int) ((frameRight - frameLeft) * 0.2);
                guidePath = new Path();
                framePath = new Path();
                framePath.addRect(new RectF(frameLeft, frameTop, frameRight, frameBottom), Path.Direction.CW);
                typeface = Typeface.create("Helvetica", Typeface.NORMAL);
                countdownMargin = (int) (8 * density);
                // Example: viewHeight 1600, action text 48 and margin 24 give a baseline at 800 +
                // 48 + 24 = 872.
                messageY = (viewHeight / 2) + actionTextSize + countdownMargin;
            }
            // Stays true unless auto mode has an analyzer to ask, so the gyroscope icon shows as
            // on in manual and disabled modes.
            boolean framesAligned = true;
            synchronized(this) {
                // In auto mode the countdown exists only while the analyzer reports alignment and
                // both tilt thresholds hold; losing any of them cancels it, and the next aligned
                // frame starts a fresh one.
                if (cameraMode == 0) {
                    if (analyzer != null) {
                        framesAligned = analyzer.isAligned();
                        if (framesAligned && (tiltX >= 64) && (tiltY >= 46)) {
                            if (countdownTimer == null) {
                                // The countdown is created with 3, 750 and depositListener;
                                // depositListener's onDone clears this field when it fires.
                                countdownTimer = new PagedFragment(3, 750, depositListener);
                            }
                        } else if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    }
                }

                // Icons are laid out right to left with a 4-density-pixel gap: lightbulb at the
                // right edge, then focus, then gyroscope.
                int dx = viewWidth - lightbulbBitmap.getWidth() - (int) (4 * density);
                int dy = yOffset;

                if (tiltX >= 64) {
                    canvas.drawBitmap(lightbulbBitmap, dx, dy, paint);
                } else {
                    canvas.drawBitmap(lightbulbOffBitmap, dx, dy, paint);
                }
                // All icons are 18 density pixels square, so stepping by focusBitmap's width also
                // spaces the gyroscope icon.
                dx -= focusBitmap.getWidth() + (int) (4 * density);
                if (tiltY >= 46) {
                    canvas.drawBitmap(focusBitmap, dx, dy, paint);
                } else {
                    canvas.drawBitmap(focusOffBitmap, dx, dy, paint);
                }
                dx -= focusBitmap.getWidth() + (int) (4 * density);
                if (framesAligned) {
                    canvas.drawBitmap(gyroscopeBitmap, dx, dy, paint);
                } else {
                    canvas.drawBitmap(gyroscopeOffBitmap, dx, dy, paint);
                }

                // Outline checks, text and shading are drawn only when alignment and both tilt
                // thresholds hold and a camera mode is active; otherwise only the icons appear.
                if (framesAligned && ((tiltY >= 46) && (tiltX >= 64))) {
                    if (cameraModeActive) {
                        // Counts corners that are known (positive) and lie on or outside the
                        // matching corner of targetRect, for example topLeft needs x <=
                        // targetRect.left and y <= targetRect.top.
                        int pointsInside = 0;
                        if (
                                (detectedCorners.topLeft.x > 0) &&
                                (detectedCorners.topLeft.y > 0) &&
                                (detectedCorners.topLeft.x <= targetRect.left) &&
                                (detectedCorners.topLeft.y <= targetRect.top)
                        ) {
                            pointsInside++;
                        }
                        if (
                                (detectedCorners.bottomLeft.x > 0) &&
                                (detectedCorners.bottomLeft.y > 0) &&
                                (detectedCorners.bottomLeft.x <= targetRect.left) &&
                                (detectedCorners.bottomLeft.y >= targetRect.bottom)
                        ) {
                            pointsInside++;
                        }
                        if (
                                (detectedCorners.topRight.x > 0) &&
                                (detectedCorners.topRight.y > 0) &&
                                (detectedCorners.topRight.x >= targetRect.right) &&
                                (detectedCorners.topRight.y <= targetRect.top)
                        ) {
                            pointsInside++;
                        }
                        if (
                                (detectedCorners.bottomRight.x > 0) &&
                                (detectedCorners.bottomRight.y > 0) &&
                                (detectedCorners.bottomRight.x >= targetRect.right) &&
                                (detectedCorners.bottomRight.y >= targetRect.bottom)
                        ) {
                            pointsInside++;
                        }

                        // Angle at each corner between its two neighbours; each must fall within
                        // 85 to 95 for the outline to count as square enough.
                        double topLeftAngle = DetectedCorners.angle(detectedCorners.topLeft, detectedCorners.topRight, detectedCorners.bottomLeft);
                        double topRightAngle = DetectedCorners.angle(detectedCorners.topRight, detectedCorners.topLeft, detectedCorners.bottomRight);
                        double bottomLeftAngle = DetectedCorners.angle(detectedCorners.bottomLeft, detectedCorners.topLeft, detectedCorners.bottomRight);
                        double bottomRightAngle = DetectedCorners.angle(detectedCorners.bottomRight, detectedCorners.topRight, detectedCorners.bottomLeft);

                        // A rejected outline resets the spoken description to the align message.
                        if (
                                (pointsInside != 4) || (topLeftAngle < 85) || (topLeftAngle > 95) ||
                                        (topRightAngle < 85) || (topRightAngle > 95) || (bottomRightAngle < 85) ||
                                        (bottomRightAngle > 95) || (bottomLeftAngle < 85) || (bottomLeftAngle > 95)
                        ) {
                            setContentDescription(alignCheckMessage);
                            // With a rejected outline, manual mode and auto mode without a
                            // countdown return here, so no text or shading is drawn; auto mode
                            // with a countdown shows the cancel text and keeps going.
                            if ((cameraMode == 1) || ((cameraMode == 0) && (countdownTimer == null))) {
                                return;
                            } else if (cameraMode == 0) {
                                setManualTextPaint();
                                canvas.drawText(cancelText, viewWidth / 2.0f, messageY, paint);
                            }
                        }
                        // The seconds left are drawn above the centre whenever auto mode has a
                        // countdown, whether or not the outline passed.
                        if ((cameraMode == 0) && (countdownTimer != null)) {
                            setCountdownPaint();
                            canvas.drawText(
                                String.format(Locale.US, "%d", countdownTimer.getSecondsLeft()),
                                viewWidth / 2.0f,
                                (viewHeight / 2.0f) - countdownMargin,
                                paint
                            );
                        }

                        // Same test as above inverted: all four corners outside the target and
                        // every angle within 85 to 95.
                        if (
                            (pointsInside == 4) &&
                            (topLeftAngle >= 85) && (topLeftAngle <= 95) &&
                            (topRightAngle >= 85) && (topRightAngle <= 95) &&
                            (bottomRightAngle >= 85) && (bottomRightAngle <= 95) &&
                            (bottomLeftAngle >= 85) && (bottomLeftAngle <= 95)
                        ) {
                            setContentDescription((cameraMode == 0) ? autoMessage : manualMessage);
                            // statusMessage is shown only while counting down, taking a picture or
                            // with hints enabled; an empty message is never drawn.
                            if ((statusMessage.length() > 0) && ((countdownTimer != null) || settings.showHints || pictureBeingTaken)) {
                                setAutoTextPaint();
                                canvas.drawText(statusMessage, viewWidth / 2.0f, messageY, paint);
                            }
                            // The status image gives way to the countdown digits, since both sit
                            // just above the centre.
                            if ((statusBitmap != null) && (countdownTimer == null) && (settings.showHints || pictureBeingTaken)) {
                                canvas.drawBitmap(statusBitmap, (viewWidth / 2.0f) - (statusBitmap.getWidth() / 2.0f), (viewHeight / 2.0f) - statusBitmap.getHeight() - countdownMargin, paint);
                            }

                            paint.setColor(cornerFillColor);
                            paint.setStyle(Paint.Style.FILL);

                            // Clipping out the detected outline first makes the frame fill shade
                            // only the area around the document.
                            guidePath.reset();
                            guidePath.moveTo(detectedCorners.topLeft.x, detectedCorners.topLeft.y);
                            guidePath.lineTo(detectedCorners.topRight.x, detectedCorners.topRight.y);
                            guidePath.lineTo(detectedCorners.bottomRight.x, detectedCorners.bottomRight.y);
                            guidePath.lineTo(detectedCorners.bottomLeft.x, detectedCorners.bottomLeft.y);
                            guidePath.lineTo(detectedCorners.topLeft.x, detectedCorners.topLeft.y);
                            guidePath.close();
                            // The clip stays in force for the remaining drawing in this call, so
                            // the stroke below only shows outside the outline.
                            canvas.clipPath(guidePath, Region.Op.DIFFERENCE);

                            canvas.drawPath(framePath, paint);

                            paint.setColor(cornerStrokeColor);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(strokeWidth);
                            // Each corner is pushed outward by half the stroke width so the
                            // stroked border lies outside the clipped outline.
                            float offset = strokeWidth / 2.0f;


                            guidePath.reset();
                            guidePath.moveTo(detectedCorners.topLeft.x - offset, detectedCorners.topLeft.y - offset);
                            guidePath.lineTo(detectedCorners.topRight.x + offset, detectedCorners.topRight.y - offset);
                            guidePath.lineTo(detectedCorners.bottomRight.x + offset, detectedCorners.bottomRight.y + offset);
                            guidePath.lineTo(detectedCorners.bottomLeft.x - offset, detectedCorners.bottomLeft.y + offset);
                            guidePath.lineTo(detectedCorners.topLeft.x - offset, detectedCorners.topLeft.y - offset);
                            guidePath.close();
                            canvas.drawPath(guidePath, paint);
                        } else if ((cameraMode == 0) && (countdownTimer != null)) {
                            paint.setColor(Color.YELLOW);
                            paint.setTextSize(countdownTextSize);
                            canvas.drawText(
                                String.format(Locale.US, "%d", countdownTimer.getSecondsLeft()),
                                viewWidth / 2.0f,
                                (viewHeight / 2.0f) - countdownMargin,
                                paint
                            );
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Any drawing error is logged and the rest of this frame is skipped rather than thrown
            // to the view system.
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the frame size read at
        // construction.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed even when disabled so they do not reach views underneath.
        if (!touchEnabled) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if it starts strictly inside the frame and the finger moves at
                // most 12 density pixels each way; at density 3 that is 36 px.
                if ((touchDownPoint.x > frameLeft) && (touchDownPoint.x < frameRight) &&
                        (touchDownPoint.y > frameTop) && (touchDownPoint.y < frameBottom) &&
                        (Math.abs(touchDownPoint.x - (int) event.getX()) <= (12 * density)) &&
                        (Math.abs(touchDownPoint.y - (int) event.getY()) <= (12 * density))
                ) {
                    // Touch is switched off before the capture is requested, so repeated taps
                    // cannot start a second one; setEnableTouch or setCameraMode(1) turns it back
                    // on.
                    touchEnabled = false;
                    showTakingPicture();
                    performClick();
                    activity.onFocusTouch(event, cameraMode);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0,0 keeps a cancelled gesture from counting, because 0 can never be
                // strictly inside the frame.
                touchDownPoint.x = 0;
                touchDownPoint.y = 0;
                break;
        }
        return true;
    }

    /**
     * Zero corners mark the outline as unknown; onDraw's positive-coordinate checks then fail for
     * every corner.
     */
    public final void resetCorners() {
        missedFrames = 0;
        detectedCorners.topLeft.x = 0;
        detectedCorners.topLeft.y = 0;
        detectedCorners.topRight.x = 0;
        detectedCorners.topRight.y = 0;
        detectedCorners.bottomLeft.x = 0;
        detectedCorners.bottomLeft.y = 0;
        detectedCorners.bottomRight.x = 0;
        detectedCorners.bottomRight.y = 0;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Switches the overlay to its taking-picture state; onDraw shows this text and image once the
     * outline check passes.
     */
    public final void showTakingPicture() {
        statusMessage = activity.getResources().getString(R.string.rdc_camera_taking_picture);
        statusBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_hold_steady, (int) (64 * density), (int) (64 * density));
        pictureBeingTaken = true;
    }

    /**
     * The analyzer is created under the lock at most once; its first capture is posted 500 ms
     * later on the calling thread's looper.
     */
    public final void startAnalyzer() {
        synchronized(this) {
            if (analyzer == null) {
                analyzer = new Analyzer(activity);
            }
        }
        // new Handler() binds to the current thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again when the delay ends, because stopAnalyzer may have cleared the
                // field in the meantime.
                if (analyzer != null) {
                    analyzer.capture();
                }
            }
        }, 500);
    }

    /**
     * Clears the field under the same lock onDraw uses, so a draw never sees a stopped analyzer
     * half-way through.
     */
    public final void stopAnalyzer() {
        synchronized(this) {
            if (analyzer != null) {
                analyzer.stop();
                analyzer = null;
            }
        }
    }

    /**
     * Mode 0 starts the analyzer and turns touch off, mode 1 stops it and turns touch on, and mode
     * 2 stops it with touch off; any other value changes only the shared steps below.
     */
    public void setCameraMode(int mode) {
        switch (mode) {
            case 0:
                cameraModeActive = true;
                statusMessage = activity.getResources().getString(R.string.rdc_camera_auto_message);
                statusBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_hold_steady, (int) (64 * density), (int) (64 * density));
                touchEnabled = false;
                startAnalyzer();
                break;
            case 1:
                cameraModeActive = true;
                statusMessage = activity.getResources().getString(R.string.rdc_camera_manual_message);
                statusBitmap = BitmapHelper.createBitmap(activity, R.drawable.rdc_touch_app, (int) (64 * density), (int) (64 * density));
                touchEnabled = true;
                stopAnalyzer();
                break;
            case 2:
                // cameraMode still holds the previous mode here, so leaving auto mode for mode 2
                // keeps the overlay active and its message.
                if (cameraMode != 0) {
                    cameraModeActive = false;
                    statusMessage = "";
                }
                touchEnabled = false;
                stopAnalyzer();
                break;
        }

        // Every mode change also clears the taking-picture state and cancels any countdown before
        // redrawing.
        cameraMode = mode;
        pictureBeingTaken = false;
        synchronized(this) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
        invalidate();
    }

    public void setEnableTouch() {
        touchEnabled = true;
    }

    /**
     * Called with each analyzer result; tilt values are stored even when the corners are rejected.
     */
    public void updateCorners(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight, float tiltX, float tiltY) {
        if (
                (topLeft.x > 0) &&
                (bottomLeft.x > 0) &&
                (topRight.x > 0) &&
                (bottomRight.x > 0) &&
                (topLeft.y > 0) &&
                (bottomLeft.y > 0) &&
                (topRight.y > 0) &&
                (bottomRight.y > 0)
        ) {
            // Each valid corner is averaged half-and-half with the stored one. Example: stored x
            // 100 and new x 120 give 110; after a reset, a new x of 200 gives 100.
            detectedCorners.topLeft.x = (int) ((topLeft.x * 0.5f) + (detectedCorners.topLeft.x * 0.5f));
            detectedCorners.topLeft.y = (int) ((topLeft.y * 0.5f) + (detectedCorners.topLeft.y * 0.5f));
            detectedCorners.topRight.x = (int) ((topRight.x * 0.5f) + (detectedCorners.topRight.x * 0.5f));
            detectedCorners.topRight.y = (int) ((topRight.y * 0.5f) + (detectedCorners.topRight.y * 0.5f));
            detectedCorners.bottomLeft.x = (int) ((bottomLeft.x * 0.5f) + (detectedCorners.bottomLeft.x * 0.5f));
            detectedCorners.bottomLeft.y = (int) ((bottomLeft.y * 0.5f) + (detectedCorners.bottomLeft.y * 0.5f));
            detectedCorners.bottomRight.x = (int) ((bottomRight.x * 0.5f) + (detectedCorners.bottomRight.x * 0.5f));
            detectedCorners.bottomRight.y = (int) ((bottomRight.y * 0.5f) + (detectedCorners.bottomRight.y * 0.5f));
            missedFrames = 0;
        } else {
            // Invalid frames leave the stored outline in place until the sixth in a row clears it.
            missedFrames++;
            if (missedFrames > 5) {
                resetCorners();
            }
        }

        this.tiltX = tiltX;
        this.tiltY = tiltY;
    }

    /**
     * Runs when the countdown finishes: clears the countdown under the lock, shows the
     * taking-picture state and stops the analyzer before capturing.
     */
    public DepositModel.OnDoneListener depositListener = new DepositModel.OnDoneListener() {
        @Override
        public void onDone() {
            synchronized (CameraOverlay.this) {
                countdownTimer = null;
            }
            showTakingPicture();
            stopAnalyzer();
            // onFocusTouch is called on a background executor with a null event and the mode
            // current when the task runs.
            AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    activity.onFocusTouch(null, cameraMode);
                }
            });
        }
    };
}
