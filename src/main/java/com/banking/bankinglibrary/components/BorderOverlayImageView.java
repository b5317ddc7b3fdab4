/*
 * Every constructor runs initOverlay, which sets up one shared paint and two transfer modes.
 * onDraw draws the image, covers the whole canvas in the overlay color, then, when a rectangle is
 * set, draws it in CLEAR mode so those pixels turn transparent.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.banking.bankinglibrary.R;

/*
* Image view that paints an overlay over its whole area and leaves a clear
* rectangle, set through setRect, uncovered.
*
* */

public class BorderOverlayImageView extends AppCompatImageView {
    public Rect rect;
    public Paint overlayPaint;
    public Xfermode defaultXfermode;
    public PorterDuffXfermode clearXfermode;

    public BorderOverlayImageView(Context context) {
        super(context);
        initOverlay();
    }

    public BorderOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlay();
    }

    public BorderOverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverlay();
    }

    public final void initOverlay() {
        rect = null;
        // A software layer gives the view its own bitmap, so the CLEAR draw erases pixels of that
        // bitmap only.
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getResources().getColor(R.color.misnap_overlay_color));
        overlayPaint.setStyle(Paint.Style.FILL);
        // Keeps the paint's initial mode so onDraw can restore it on every frame.
        defaultXfermode = overlayPaint.getXfermode();
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The previous frame left CLEAR on the shared paint, and without this reset the full fill
        // would erase everything.
        overlayPaint.setXfermode(defaultXfermode);
        canvas.drawPaint(overlayPaint);
        if (rect != null) {
            overlayPaint.setXfermode(clearXfermode);
            canvas.drawRect(rect, overlayPaint);
        }
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        // postInvalidate may be called off the UI thread, and passing null removes the clear area
        // on the next draw.
        postInvalidate();
    }
}
