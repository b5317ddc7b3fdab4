/*
 * A TextView that shrinks its text size until the text fits on one line within the content width,
 * searching between 4 px and the size it was created with. It refits on measure, size change and
 * text change. It also takes a custom typeface, when FontLoader yields one, from the XML
 * attributes and from any later text appearance.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import fonts.FontLoader;

public class AmountView extends TextView {
    /**
     * paint is a scratch copy used only to measure candidate sizes; textSize is the size at
     * construction and the upper bound of every fit, so text grows back when room returns.
     */
    public TextPaint paint;
    public float textSize;
    public Context context;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    private void setTypeFace(final AttributeSet attrs) {
        Typeface customTypeFace = FontLoader.loadFromAttributes(context, attrs);
        if (customTypeFace != null)
            setTypeface(customTypeFace);
    }

    public final void initAttributes(final AttributeSet attrs) {
        paint = new TextPaint(getPaint());
        textSize = getTextSize();
        if (null != attrs)
            setTypeFace(attrs);
    }

    /**
     * Skips zero width, empty text and a content width of 4 px or less. If the text fits at
     * textSize, that size is restored; otherwise a binary search halves the gap between hi and lo
     * until it is 0.5 px or less, lo being the largest size known to fit, or 4. Example: textSize
     * 40 starts a 36 px gap, which takes seven halvings (18, 9, 4.5, 2.25, 1.125, 0.5625, 0.28125)
     * to reach 0.5 or below.
     */
    public final void fitText(final String text, final int textViewWidth) {
        if (textViewWidth <= 0 || TextUtils.isEmpty(text))
            return;

        int targetWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
        if (targetWidth <= 4)
            return;

        paint.set(getPaint());
        paint.setTextSize(textSize);

        if (paint.measureText(text) <= targetWidth)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        else {
            float hi = textSize;
            float lo = 4f;
            final float threshold = 0.5f; // How close we have to be

            while ((hi - lo) > threshold) {
                float size = (hi + lo) / 2;
                paint.setTextSize(size);
                if (paint.measureText(text) >= targetWidth)
                    hi = size; // too big
                else
                    lo = size; // too small
            }
            // Use lo so that we undershoot rather than overshoot
            setGravity(getGravity());
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The fit uses the width from the spec. The height is kept from super.onMeasure.
        // Without an exact width, the fit uses the spec limit, if any, and super measures again.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // An UNSPECIFIED width passes Integer.MAX_VALUE, so the text always fits and returns
            // to its full size.
            fitText(getText().toString(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int heightSize = getMeasuredHeight();
        fitText(getText().toString(), widthSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onSizeChanged(final int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh)
            fitText(getText().toString(), w);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // getWidth() is 0 until the view is laid out, so early calls return at once and the fit
        // happens later in onMeasure or onSizeChanged.
        fitText(text.toString(), getWidth());
    }

    /**
     * The appearance's text size is not copied into textSize, so the next fit sets the size back
     * to textSize or below.
     */
    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        Typeface customTypefaceEx = FontLoader.loadFromTextAppearance(this.context, resid);
        if (customTypefaceEx != null)
            setTypeface(customTypefaceEx);
    }

}
