/*
 * Draws a scaled sample front of a check whose height is the measured width divided by 2.3, with
 * guide lines, printed labels and handwriting, and fills in fields to steer the user during
 * capture instructions. The constructors take the preview flag either from a parameter or from the
 * first styleable attribute. They then call initialize, which picks the colors, stroke width and
 * typefaces and formats today's date. The first onDraw computes every text size, line position and
 * highlight rectangle from the width and height that onMeasure last stored, and caches them along
 * with the scaled MICR and logo bitmaps. On every draw, animationState selects the border color,
 * the fields that setPaintColor tints and the rectangles that setHighlights fills.
 */
package com.alvetec.rdcframework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.CameraInstructionStates;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import deposit.ui.holders.ThemeManager;

/**
 * Creates a front view of a sample check image that is dynamic based on the
 * width of its canvas, this will allow us to create a scaled image.
 */
public class FrontCheckView
        extends View
{

    /**
     * Identifies each handwritten text so setPaintColor can decide whether to tint it for the
     * current animation state.
     */
    public enum FrontInstructionField
    {
        PAYEE,
        AMT,
        SIGNATURE, DATE;
    }

    public Paint   paint;
    /**
     * All of these rectangles are built once, in the first onDraw. background covers the whole
     * view and is used for both the fill and the border.
     */
    public Rect    background, payeeRect, amountRect, wordsRect, memoRect,
            signatureRect, dateRect, accountRect;
    public int     width, height, backgroundColor, lineColor, textColor;
    /**
     * padding is reused as scratch space and reassigned several times during a draw: to spacing *
     * 0.15, textSize * 5, textSize * 1.5 and largeTextSize * 0.2. Its value at any point is
     * whatever the nearest assignment above it set.
     */
    public float   padding, leftMargin, rightEdge, amountX, textSize, largeTextSize,
            payeeLineY, memoLineY, wordsLineY, smallTextSize, nameTextSize,
            spacing, signatureTextSize, strokeWidth;
    /**
     * Formatted once in initialize. It does not change if the view outlives the day.
     */
    public String  todayText;
    public boolean preview;
    public Typeface helveticaTypeface, cursiveTypeface, casualTypeface;

    /**
     * These stay null until the first onDraw loads them. logoBitmap also stays null in preview
     * mode, when the theme has no brand logo, or when loading throws.
     */
    public Bitmap logoBitmap;
    public Bitmap micrBitmap;

    public ThemeManager config;
    public Context context;

    /**
     * A change takes effect on the next onDraw. The setter below only stores the value.
     */
    public CameraInstructionStates animationState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL;

    public CameraInstructionStates getAnimationState()
    {
        return animationState;
    }

    public void setAnimationState(
            CameraInstructionStates value)
    {
        animationState = value;
    }

    public boolean getIsPreview()
    {
        return preview;
    }

    /**
     * Background, text color and the logo are checked against preview in onDraw. textColor,
     * backgroundColor and lineColor, however, were already fixed from the flag's value when
     * initialize ran.
     */
    public void setIsPreview(boolean value)
    {
        preview = value;
    }

    public FrontCheckView(Context context, boolean preview)
    {
        super(context);
        // initialize the view
        this.preview = preview;
        initialize(context);
    }

    @SuppressLint("ResourceType")
    public FrontCheckView(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrSet, R.styleable.FrontCheckView);
        // Index 0 is the first attribute of the FrontCheckView styleable, read as the preview flag
        // with a default of false. It must be read before initialize, because initialize chooses
        // colors from it.
        preview = typedArray.getBoolean(0, false);

        typedArray.recycle();
        // initialize the view
        initialize(context);
    }

    public FrontCheckView(Context context,
                          AttributeSet attrSet,
                          int defStyle)
    {
        super(context, attrSet, defStyle);

        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrSet,
                        R.styleable.FrontCheckView);
        preview = typedArray.getBoolean(0, false);

        // recycle the TypedArray
        typedArray.recycle();

        // initialize the view
        initialize(context);
    }

    public final void initialize(
            Context context)
    {
        // The context is kept because onDraw, setPaintColor and setHighlights resolve color
        // resources and the MICR drawable through it.
        this.context = context;

        // get a reference to the configuration
        config = ThemeManager.getInstance();

        // define the text, background and line colors
        textColor = preview ? Color.BLACK : Color.DKGRAY;
        backgroundColor =
                preview ? Color.WHITE :
                        ContextCompat.getColor(
                                context,
                                R.color.rdcColorCheckBackground);
        // The guide lines invert relative to the background: black in preview mode, light gray
        // otherwise.
        lineColor = !preview ? Color.LTGRAY : Color.BLACK;

        // setup the line width information
        float widthDP = 1.0f;
        // One dp converted to pixels by the theme's display scale. This is the base width for
        // guide lines and the border.
        strokeWidth = config.getScale(
                context)
                * widthDP;

        // create fonts
        helveticaTypeface = Typeface.create("Helvetica", Typeface.NORMAL);
        casualTypeface = Typeface.create("casual", Typeface.NORMAL);
        cursiveTypeface = Typeface.create("cursive", Typeface.NORMAL);

        // get todays date
        Calendar c = Calendar.getInstance(
                Locale.getDefault());
        // The US pattern has no zero padding, so a single-digit month or day prints as one digit.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "M/d/yyyy",
                Locale.US);
        todayText = sdf.format(
                c.getTime());
    }

    /**
     * Fills the highlight rectangles for the current step. For example, STEP2 fills the
     * amount-in-words and numeric amount boxes. It runs after the handwriting, while the paint is
     * still in FILL style from the text pass.
     */
    private void setHighlights(Canvas canvas)
    {
        switch(animationState)
        {
            case INSTRUCTION_STATE_STEP1:
                paint.setColor(
                        ContextCompat.getColor(
                                context,
                                R.color.rdcColorCheckHighlight));
                canvas.drawRect(
                        payeeRect,
                        paint);
                break;

            case INSTRUCTION_STATE_STEP2:
                paint.setColor(
                        ContextCompat.getColor(
                                context,
                                R.color.rdcColorCheckHighlight));
                canvas.drawRect(
                        wordsRect,
                        paint);
                canvas.drawRect(
                        amountRect,
                        paint);
                break;

            case INSTRUCTION_STATE_STEP3:
                paint.setColor(
                        ContextCompat.getColor(
                                context,
                                R.color.rdcColorCheckHighlight));
                canvas.drawRect(
                        memoRect,
                        paint);
                canvas.drawRect(
                        dateRect,
                        paint);
                break;

            case INSTRUCTION_STATE_BW_PREVIEW_2:
                paint.setColor(
                        ContextCompat.getColor(
                                context,
                                R.color.rdcColorCheckHighlight));
                canvas.drawRect(
                        memoRect,
                        paint);
                canvas.drawRect(
                        wordsRect,
                        paint);
                canvas.drawRect(
                        amountRect,
                        paint);
                canvas.drawRect(
                        payeeRect,
                        paint);
                canvas.drawRect(
                        accountRect,
                        paint);
                break;

            default:
                break;
        }

        // Whichever case ran, the paint is left in the handwriting color for the bitmap draws that
        // follow.
        paint.setColor(
                ContextCompat.getColor(
                        context,
                        R.color.rdcColorCheckHandwriting));
    }

    /**
     * Starts every field in the handwriting color, then overrides it for the current state. For
     * example, STEP1 turns only PAYEE red, while under STEP4 or NORMAL every field keeps the
     * handwriting color.
     */
    private void setPaintColor(
            FrontInstructionField field)
    {
        paint.setColor(
                ContextCompat.getColor(
                        context,
                        R.color.rdcColorCheckHandwriting));

        switch(animationState)
        {
            case INSTRUCTION_STATE_STEP1:
                if(field == FrontInstructionField.PAYEE)
                {
                    paint.setColor(
                            Color.RED);
                }
                break;

            case INSTRUCTION_STATE_STEP2:
                if(field == FrontInstructionField.AMT)
                {
                    paint.setColor(
                            Color.RED);
                }
                break;

            case INSTRUCTION_STATE_STEP3:
                if(field == FrontInstructionField.SIGNATURE ||
                        field == FrontInstructionField.DATE)
                {
                    paint.setColor(
                            Color.RED);
                }
                break;

            // In these two states all four enum values are listed, so every handwritten field is
            // drawn black.
            case INSTRUCTION_STATE_BW_NORMAL:
            case INSTRUCTION_STATE_BW_PREVIEW_1:
                if(field == FrontInstructionField.AMT ||
                        field == FrontInstructionField.DATE ||
                        field == FrontInstructionField.PAYEE ||
                        field == FrontInstructionField.SIGNATURE)
                {
                    paint.setColor(
                            Color.BLACK);
                }
                break;

            // Amount, payee and signature turn red and the date turns black. Together these cover
            // all four fields.
            case INSTRUCTION_STATE_BW_PREVIEW_2:
                if(field == FrontInstructionField.AMT ||
                        field == FrontInstructionField.PAYEE ||
                        field == FrontInstructionField.SIGNATURE)
                {
                    paint.setColor(
                            Color.RED);
                }
                else
                {
                    if(field == FrontInstructionField.DATE)
                    {
                        paint.setColor(
                                Color.BLACK);
                    }
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        // if we don't have a paint object then this must be the first time
        // `onDraw` has been called. so let's do some first time initialization
        // while we're at it.
        if(paint == null)
        {
            // define the text sizes and offsets for the various elements
            // that need to be drawn, doing it this way will scale the text
            // based on the size of the canvas
            paint = new Paint();
            // Sized from the width and height at the first draw. For the worked numbers below,
            // take width 460, so onMeasure gives height 200.
            background = new Rect(
                    0, 0,
                    width, height);
            // Every text size is a fraction of the height. At height 200 they come to small 8,
            // name 10, text 12, large 16, spacing 20 and signature 24.
            smallTextSize = 0.04f * height;
            nameTextSize = 0.05f * height;
            textSize = 0.06f * height;
            largeTextSize = 0.08f * height;
            spacing = 0.10f * height;
            signatureTextSize = 0.12f * height;

            // hi-light rectangles
            payeeLineY = height * 0.45f;
            wordsLineY = height * 0.6f;
            memoLineY = height * 0.85f;
            leftMargin = width * 0.03f;
            rightEdge = width * 0.98f;
            amountX = rightEdge - (spacing * 4);
            padding = spacing * 0.15f;

            // With the example numbers the top is (int) 93.0 - 20 - 3 = 70 and the bottom is 93,
            // giving (370, 70, 450, 93). This box is only ever outlined around the numeric amount
            // beside the payee line.
            signatureRect =
                    new Rect(
                            (int) amountX,
                            (int) ((int) (payeeLineY + padding) - spacing - padding), // top
                            (int) rightEdge,
                            (int) (payeeLineY + padding)); // bottom

            // This is the indent that leaves room for the "Pay to the / Order of" label: 60 pixels
            // at text size 12.
            padding = textSize * 5;

            // Example: (73, 74, 322, 90), covering one large-text height above the payee line from
            // its indented start to 70% of the width.
            payeeRect = new Rect(
                    (int) (leftMargin + padding),
                    (int) (payeeLineY - largeTextSize),
                    (int) (width * 0.7f),
                    (int) payeeLineY);

            // Example: (370, 74, 450, 90), the same band as the payee box but over the numeric
            // amount.
            amountRect = new Rect(
                    (int) amountX,
                    (int) (payeeLineY - largeTextSize),
                    (int) rightEdge,
                    (int) payeeLineY);

            // Example: (13, 104, 370, 120), above the words line, ending where the amount column
            // begins.
            wordsRect = new Rect(
                    (int) leftMargin,
                    (int) (wordsLineY - largeTextSize),
                    (int) amountX,
                    (int) (wordsLineY));

            // Example: (230, 150, 450, 170), the right half of the memo line where the signature
            // text lands.
            memoRect = new Rect(
                    (int) (width * 0.5f),
                    (int) (memoLineY - spacing),
                    (int) (rightEdge),
                    (int) (memoLineY));

            // Example: the top is (int) 44.0 - 16 = 28, giving (285, 28, 370, 44), directly above
            // the date line at 22% of the height.
            dateRect = new Rect(
                    (int) (width * 0.62f),
                    (int) ((int) (height * 0.22f) - largeTextSize),
                    (int) (amountX),
                    (int) ((height * 0.22f)));

            // Example: (41, 176, 326, 194). This is roughly the band where the MICR bitmap is
            // drawn, from 10% of the width at 90% of the height.
            accountRect = new Rect(
                    (int) (width * 0.09f),
                    (int) (height * 0.88f),
                    (int) (width * .71f),
                    (int) (height * 0.97f));

            // If anything here throws, the trace is printed and the bitmaps that weren't yet set
            // stay null. Because paint is already non-null, the loading is not retried on later
            // draws, and the drawing code skips null bitmaps.
            try
            {
                // load the micr banner //
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills in outWidth and outHeight without allocating pixels.
                // Only the aspect ratio is taken from this pass.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.rdc_micr,
                        options);

                // calculate the aspect ratio of the micr image file
                float micrAspectRatio =
                        (float) options.outWidth / options.outHeight;

                // define the micr width and then the height proportionate to the
                // aspect ratio of the source image
                final float micrWidth = (width * .60f);
                // The height keeps the source's proportions. For example, a 10:1 source at width
                // 276 (60% of 460) gives 27.6, truncated to 27 when scaling.
                final float micrHeight = micrWidth / micrAspectRatio;

                // get an instance of the micr image as a bitmap for rendering into
                // the canvas
                micrBitmap =
                        Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(
                                        context.getResources(),
                                        R.drawable.rdc_micr),
                                (int) micrWidth,
                                (int) micrHeight,
                                false);

                // load the brand logo if it has been defined //
                if(config.brandLogo != null && !preview)
                {
                    // the logo is 15% of the view width
                    final float logoWidthStartValue = (width * .15f);

                    // calculate the aspect ratio of the logo
                    float logoAspectRatio =
                            (float) config.brandLogo.getWidth()
                                    / config.brandLogo
                                    .getHeight();

                    // get an instance of the logo as a bitmap for rendering into
                    // the canvas
                    logoBitmap =
                            Bitmap.createScaledBitmap(
                                    config.brandLogo,
                                    (int) logoWidthStartValue,
                                    (int) (logoWidthStartValue
                                            / logoAspectRatio),
                                    false);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // fill the background with the specified color
        paint.setStyle(
                Paint.Style.FILL);
        paint.setColor(
                preview ? Color.WHITE : backgroundColor);
        canvas.drawRect(
                background,
                paint);

        // draw the border of the check
        paint.setStyle(
                Paint.Style.STROKE);

        // Only STEP4 gets a green border three strokes thick. Every other state gets a dark gray
        // border one stroke wide.
        switch(animationState)
        {
            case INSTRUCTION_STATE_STEP4:
                paint.setColor(
                        Color.GREEN);
                paint.setStrokeWidth(
                        strokeWidth * 3);
                canvas.drawRect(
                        background,
                        paint);
                break;

            default:
                paint.setColor(
                        Color.DKGRAY);
                paint.setStrokeWidth(
                        strokeWidth);
                canvas.drawRect(
                        background,
                        paint);
                break;
        }

        // draw the guide lines on the check
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);

        // Reset here because the first-draw block may have left padding at another value. The
        // payee line starts at the same indent as payeeRect.
        padding = textSize * 5;
        canvas.drawLine(
                leftMargin + padding,
                payeeLineY,
                (int) (width * 0.7),
                payeeLineY,
                paint);

        // rightEdge - spacing * 4 equals amountX, so the words line ends where the amount column
        // begins.
        canvas.drawLine(
                leftMargin,
                wordsLineY,
                (int) (rightEdge - spacing * 4),
                wordsLineY,
                paint);

        // The memo line starts one and a half text heights in, leaving room for the "For" label.
        // It stops at 40% of the width, and a second segment runs from 50% to the right edge.
        padding = textSize * 1.5f;
        canvas.drawLine(
                leftMargin + padding,
                memoLineY,
                (int) (width * 0.4),
                memoLineY,
                paint);
        canvas.drawLine(
                width * 0.5f,
                memoLineY,
                (int) rightEdge,
                memoLineY,
                paint);

        // The paint is still in STROKE style here, so the box around the amount is outlined, not
        // filled.
        canvas.drawRect(
                signatureRect,
                paint);

        // This is the date line, which shares its y and x span with dateRect's bottom edge.
        canvas.drawLine(
                width * 0.62f,
                height * 0.22f,
                amountX,
                height * 0.22f,
                paint);

        // now draw all of the text onto the canvas
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(preview ? Color.BLACK : textColor);
        paint.setAntiAlias(true);

        // top right hand side of the check
        paint.setTypeface(helveticaTypeface);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(largeTextSize);
        canvas.drawText(
                "1234",
                rightEdge,
                height * 0.1f,
                paint);

        // payee, amounts
        paint.setTextAlign(
                Paint.Align.LEFT);
        paint.setTextSize(
                textSize);

        // "Pay to the" sits one line above the payee line, and "Order of" sits on it, because
        // subtracting and then adding lineOffset leaves payeeLineY.
        float lineOffset = textSize * 1.2f;
        padding = textSize * 5;

        canvas.drawText(
                "Pay to the",
                leftMargin,
                payeeLineY - lineOffset,
                paint);
        canvas.drawText(
                "Order of",
                leftMargin,
                payeeLineY - lineOffset + lineOffset,
                paint);
        paint.setTextSize(
                largeTextSize);
        // The dollar sign sits one large-text width to the left of the amount column, on the payee
        // line.
        canvas.drawText(
                "$",
                amountX - largeTextSize * 1,
                payeeLineY - lineOffset + lineOffset,
                paint);
        paint.setTextSize(
                textSize);
        canvas.drawText(
                " Dollars",
                amountX,
                wordsLineY,
                paint);
        canvas.drawText(
                "For",
                leftMargin,
                memoLineY,
                paint);

        // top left hand side of the check
        paint.setTextSize(
                nameTextSize);
        canvas.drawText(
                "ROBERT A. WILLIAMS",
                width * 0.03f,
                height * 0.1f,
                paint);
        // The address lines step down by 1.2 small-text heights each, even though the two name
        // lines use the larger name size.
        canvas.drawText(
                "MARY J. WILLIAMS",
                width * 0.03f,
                height * 0.1f + smallTextSize * 1.2f,
                paint);
        paint.setTypeface(helveticaTypeface);
        paint.setTextSize(
                smallTextSize);
        canvas.drawText(
                "101 PARK PLACE",
                width * 0.03f,
                height * 0.1f + smallTextSize * 1.2f + smallTextSize * 1.2f,
                paint);
        canvas.drawText(
                "YOURTOWN, USA 12345",
                width * 0.03f,
                height * 0.1f + smallTextSize * 1.2f + smallTextSize * 1.2f
                        + smallTextSize * 1.2f,
                paint);
        // The alignment is LEFT at this point, so the label starts 1.4 text heights left of
        // amountX and sits 0.6 text heights below the date line.
        canvas.drawText(
                "Date",
                amountX - textSize * 1.4f,
                height * 0.22f + textSize * 0.6f,
                paint);

        // Hand written portions
        paint.setTypeface(casualTypeface);
        paint.setTextSize(
                largeTextSize);
        // This lifts the handwriting slightly off the guide lines and nudges it in from their
        // starts: 3.2 pixels at large size 16.
        padding = largeTextSize * 0.2f;

        // amt
        setPaintColor(
                FrontInstructionField.AMT);
        canvas.drawText(
                "10.00",
                amountX + padding,
                payeeLineY,
                paint);

        // payee
        setPaintColor(
                FrontInstructionField.PAYEE);
        // The payee text starts two paddings past the payee line's indented start, at 13.8 + 60 +
        // 6.4 = 80.2 in the example.
        canvas.drawText(
                "Your Name Here ---",
                leftMargin + textSize * 5 + padding * 2,
                payeeLineY - padding,
                paint);

        // amt as text
        setPaintColor(
                FrontInstructionField.AMT);
        canvas.drawText(
                "Ten and XX/100 ---",
                leftMargin + padding * 2,
                wordsLineY - padding,
                paint);

        // todays date
        setPaintColor(
                FrontInstructionField.DATE);
        canvas.drawText(
                todayText,
                width * 0.62f + padding,
                height * 0.22f - padding,
                paint);

        // signature
        setPaintColor(
                FrontInstructionField.SIGNATURE);
        paint.setTextSize(
                signatureTextSize);
        paint.setTypeface(
                cursiveTypeface);
        // The signature is written at 52% of the width on the memo line, inside memoRect.
        canvas.drawText(
                "Robert Williams",
                width * 0.52f,
                memoLineY - padding,
                paint);

        // highlight any fields that the user should be focused on
        setHighlights(
                canvas);

        // draw the micr banner
        float micrLeftEdge = (width * 0.10f);
        float micrTopEdge = (height * 0.9f);

        // The bitmap is null when the first-draw loading threw before reaching it.
        if(micrBitmap != null)
        {
            canvas.drawBitmap(
                    micrBitmap,
                    micrLeftEdge,
                    micrTopEdge,
                    paint);
        }

        // draw the brand logo
        if(logoBitmap != null)
        {
            if(!preview)
            {
                // The logo is centered horizontally, with its top at 5% of the view height.
                canvas.drawBitmap(
                        logoBitmap,
                        width / 2.0f - logoBitmap.getWidth() / 2.0f,
                        height * 0.05f,
                        paint);
            }
        }

        super.onDraw(
                canvas);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec)
    {
        // Only the width spec's size is used; the height spec is ignored. The height is derived to
        // keep a 2.3:1 check shape, so width 460 gives height 200.
        width = View.MeasureSpec.getSize(
                widthSpec);
        height = (int) (width / 2.3f);

        setMeasuredDimension(
                width,
                height);
    }
}
