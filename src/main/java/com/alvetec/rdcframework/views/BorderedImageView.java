/*
 * Image view that strokes a rectangle around its own bounds on top of the drawn image. Every
 * constructor calls initBorder, which reads width and color from the ThemeManager singleton and
 * builds the paint; draw then outlines the view unless the color's alpha is zero, and
 * setBorderColor swaps the color and requests a redraw.
 */
package com.alvetec.rdcframework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import deposit.ui.holders.ThemeManager;

/**
 * Simple ImageView with a border drawn around its bounds
 */
public class BorderedImageView extends AppCompatImageView {

    public Paint borderPaint;
    public int borderColor;

    public BorderedImageView(Context context) {
        super(context);
        initBorder(context);
    }

    public BorderedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder(context);
    }

    public BorderedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorder(context);
    }

    public final void initBorder(Context context) {
        ThemeManager themeManager = ThemeManager.getInstance();
        float borderWidth = themeManager.getBorderWidth(context);
        borderColor = themeManager.getBorderColor(context);

        borderPaint = new Paint();
        // The stroke is centred on the view's edges, so half falls outside the bounds; doubling
        // leaves about borderWidth inside, e.g. 2 gives stroke 4, while 1.25 gives 2.5 truncated
        // to 2.
        borderPaint.setStrokeWidth((int) (borderWidth * 2));
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A fully transparent border is not drawn
        if (Color.alpha(borderColor) == 0) {
            return;
        }
        // setBorderColor only updates the field, so the paint's color is refreshed here on every
        // draw.
        borderPaint.setColor(borderColor);
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(rect, borderPaint);
    }

    /**
     * Set new border color
     *
     * @param color new border color.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        // Schedules a redraw so the new color appears without waiting for another change.
        this.invalidate();
    }
}
