/*
 * Sizes a fixed 72dp square from the theme's display scale at construction and draws a white
 * reticle centered in it. onMeasure always reports that size, whatever the parent's measure specs
 * are. onDraw creates one Paint and one Path on its first call and reuses them afterwards. It sets
 * the stroke width and alpha before each of the two circles. The crosshair line is drawn last, so
 * it inherits the thick stroke and full alpha of the inner ring.
 */
package com.alvetec.rdcframework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import deposit.ui.holders.ThemeManager;

/**
 * Draws a focus reticle: an outer ring, an inner bulls-eye and a horizontal
 * crosshair line.
 */
public class FocusRectView
        extends View
{
    public Paint paint;
    public Path  path;
    public int   width;
    public int   height;

    public float thickStrokeWidth;
    public float thinStrokeWidth;
    public float outerRadius;
    public float innerRadius;

    public FocusRectView(Context context)
    {
        super(context);
        initDimensions(context);
    }

    public FocusRectView(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
        initDimensions(context);
    }

    public FocusRectView(Context context, AttributeSet attrSet, int defStyle)
    {
        super(context, attrSet, defStyle);
        initDimensions(context);
    }

    public final void initDimensions(Context context)
    {
        float widthDP = 72.0f; // master default dp
        float scale = ThemeManager.getInstance()
                .getScale(context); // get the display's DP scale

        // Width and height are the same pixel value, so the reticle is square. At scale 2 this
        // gives 144 pixels per side.
        width = (int) (widthDP * scale);
        height = width;
        thinStrokeWidth = 2 * scale;
        thickStrokeWidth = 3 * scale;
        // The radius subtracts the stroke width before halving because a stroke is centered on the
        // circle, so half of it lies outside the radius. At scale 2 the thin stroke is 4 and the
        // radius is (144 - 4) / 2 = 70, so the ring's outer edge reaches 72, exactly the view's
        // half width.
        outerRadius = (width - thinStrokeWidth) / 2.0f;
        // At scale 2 the thick stroke is 6 and the inner radius is (144 - 6) / 5 = 27.6.
        innerRadius = (width - thickStrokeWidth) / 5.0f;

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        if(paint == null)
        {
            paint = new Paint();
            path = new Path();
        }

        // The shadow layer stays on the paint for every circle and line drawn below.
        paint.setShadowLayer(1f, 1f, -1f, Color.BLACK);

        // draw the outer ring of the reticle
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(thinStrokeWidth);
        paint.setAlpha(242);
        canvas.drawCircle(
                width / 2.0f,
                height / 2.0f,
                outerRadius,
                paint);

        // draw the inner bulls-eye
        paint.setStrokeWidth(thickStrokeWidth);
        paint.setAlpha(255);
        canvas.drawCircle(
                width / 2.0f,
                height / 2.0f,
                innerRadius,
                paint);

        // draw the horizontal crosshair line
        path.reset();
        // The line spans the inner circle's diameter, shortened by one thick stroke at each end.
        // At scale 2 it runs from x = 72 - 27.6 + 6 = 50.4 to x = 93.6 along the vertical center.
        path.moveTo(
                (width / 2.0f) - innerRadius + thickStrokeWidth,
                height / 2.0f);
        path.lineTo(
                (width / 2.0f) + innerRadius - thickStrokeWidth,
                height / 2.0f);
        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec)
    {
        // The width and height specs are ignored, so the parent cannot stretch or shrink this
        // view.
        setMeasuredDimension(width, height);
    }
}
