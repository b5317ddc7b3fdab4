/*
 * Renders the endorsement side of a check as a custom View whose height is always width/2.3,
 * drawing a background, border, four guide lines, two printed labels, a handwriting-style
 * signature and an endorsement instruction. onDraw rotates the canvas 90° so everything after the
 * border is laid out along the view's height, then calls drawSignature and drawInstruction, which
 * share one TextPaint and the revealIndex counter. cycleState steps NORMAL, STEP1, STEP2 and back
 * to NORMAL, and starts animationRunnable, which redraws every frameDelay ms and advances
 * revealIndex. As a result STEP1 types out the signature and STEP2 the instruction. Text sizes and
 * line spacing are derived from the size at the first onDraw.
 */
package com.alvetec.rdcframework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.CameraInstructionStates;
import com.alvetec.rdcframework.model.DepositModel;

import androidx.core.content.ContextCompat;

import deposit.ui.holders.ThemeManager;

public class RearCheckView extends View {
    /**
     * Milliseconds between animation frames; each constructor sets it to 50, and getAnimationTime
     * multiplies by it.
     */
    public final int frameDelay;
    // The string currently being animated
    public String displayText = "";

    public Paint paint;
    public TextPaint textPaint;
    public Rect bounds;

    /**
     * STEP1 reveals the signature, STEP2 the instruction; NORMAL draws both in full.
     */
    public CameraInstructionStates instructionState;

    public int height;
    public int width;
    public float lineSpacing;
    public float strokeWidth;

    public int backgroundColor;

    public int lineColor;

    public int labelColor;
    public Typeface helveticaTypeface;

    /**
     * Unlike cycleState, this neither resets revealIndex nor starts the animation.
     */
    public void setAnimationState(CameraInstructionStates instructionState) {
        this.instructionState = instructionState;
    }

    public Typeface signatureTypeface;

    public String signatureText;

    public float signatureTextSize;

    public int handwritingColor;

    public Typeface instructionTypeface;

    public String instructionText;

    public float instructionTextSize;

    public float labelTextSize;

    public float textOffset;

    /**
     * Characters revealed so far; reset by cycleState, advanced once per frame by
     * animationRunnable, and clamped to the signature length by drawSignature in STEP1.
     */
    public int revealIndex;


    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view, so frames
     * run on that thread.
     */
    public final Handler handler = new Handler();

    // Draw cycle
    public final Runnable animationRunnable = new Runnable() {
        public void run() {
            invalidate();
            // If displayText stays 12 characters long, this reposts for revealIndex 0 through 11
            // and stops on the run where it is 12, so the runnable runs 13 times.
            if (revealIndex < displayText.length()) {
                handler.postDelayed(animationRunnable, frameDelay);
            }
            // Incremented after the check, so the last requested redraw sees revealIndex past the
            // final character.
            revealIndex++;
        }
    };

    public RearCheckView(Context context) {
        super(context);
        frameDelay = 50;
        // Starts with no animation pending, so both texts draw in full until cycleState runs.
        instructionState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL;
        initialize(context);
    }

    public RearCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameDelay = 50;
        instructionState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL;
        initialize(context);
    }

    public RearCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frameDelay = 50;
        instructionState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL;
        initialize(context);
    }

    /**
     * Sets colours, typefaces and texts only; sizes wait for onDraw because width and height are
     * unknown before measuring.
     */
    public final void initialize(Context context) {
        ThemeManager tm = ThemeManager.getInstance();
        DepositModel model = DepositModel.getInstance();

        labelColor = Color.LTGRAY;
        backgroundColor = ContextCompat.getColor(context, R.color.rdcRearCheckBackground);
        lineColor = Color.LTGRAY;
        handwritingColor = ContextCompat.getColor(context, R.color.rdcColorCheckHandwriting);

        helveticaTypeface = Typeface.create("Helvetica", Typeface.NORMAL);
        signatureTypeface = Typeface.create("cursive", Typeface.NORMAL);
        instructionTypeface = Typeface.create("casual", Typeface.NORMAL);

        signatureText = "John Hancock";
        instructionText = "";

        String endorsementInstruction;
        // Only the first endorsement instruction in the shared DepositModel is used; an empty list
        // falls back to the default string resource.
        if (model.endorsementInstructions.size() > 0) {
            endorsementInstruction = model.endorsementInstructions.get(0);
        } else {
            endorsementInstruction = getContext().getResources().getString(R.string.rdc_endorsement_instruction_default);
        }
        instructionText += String.format("%s", endorsementInstruction);

        // This stroke width is used for both the border and the guide lines.
        strokeWidth = tm.getStrokeWidth(context) * 1.0f;

    }

    /**
     *
     * @param revealOnly - If true, display text character by character following revealIndex variable
     * @param paint - Paint to use when drawing text
     * @param text - Text to draw
     * @param canvas - Canvas to draw text into
     */
    public void drawWrappedText(Boolean revealOnly, TextPaint paint, String text, Canvas canvas) {
        // Stored so animationRunnable stops once revealIndex passes this text's length.
        displayText = text; //used for later length checking
        // Splitting on single spaces turns repeated spaces into empty words, each still drawing a
        // space and advancing index.
        String[] stringArray=text.split(" ");

        int xPosition = 0;
        int yPosition = 0;
        int index = 0;
        for (String word : stringArray) {
            // Wraps against 90% of the height because the rotated text runs along the height; the
            // check is made before each word, so a word wider than that still overruns.
            if (xPosition + paint.measureText(word) > this.height * .9f) {
                //Make new line if word would go off page
                yPosition += lineSpacing;
                xPosition=0;
            }

            //Display word character by character as time passes
            for (char c : word.toCharArray()) {
                // index counts drawn characters plus one per space: with revealIndex 3 and "ab
                // cd", a (0), b (1), the space (index becomes 3) and c (3) draw, d does not. A
                // skipped character leaves index and xPosition unchanged.
                if ((revealIndex >= index) || (!revealOnly)) {
                    canvas.drawText("" + c, xPosition, yPosition, paint);
                    xPosition += paint.measureText("" + c);
                    index++;
                }
            }
            // Spaces are drawn and counted whether or not revealing.
            canvas.drawText(" ",xPosition, yPosition, paint);
            xPosition += paint.measureText(" ");
            index++;
        }
    }

    public void drawInstruction(Canvas canvas, float xPosition, float yPosition) {
        // Colour, typeface and size are reset on every call because onDraw reuses textPaint for
        // labels and the signature.
        textPaint.setColor(handwritingColor);
        textPaint.setTypeface(instructionTypeface);
        textPaint.setTextSize(instructionTextSize);

        // Translating lets drawWrappedText lay out from its own origin; restore keeps the shift
        // from affecting later drawing.
        canvas.save();
        canvas.translate(xPosition, yPosition);
        // Reveals character by character only in STEP2.
        drawWrappedText((instructionState == CameraInstructionStates.INSTRUCTION_STATE_STEP2), textPaint, instructionText, canvas);
        canvas.restore();
    }

    public void drawSignature(Canvas canvas, float xPosition, float yPosition) {
        textPaint.setColor(handwritingColor);
        textPaint.setTypeface(signatureTypeface);
        textPaint.setTextSize(signatureTextSize);


        if (instructionState != CameraInstructionStates.INSTRUCTION_STATE_STEP1) {
            canvas.drawText(signatureText, xPosition, yPosition, textPaint);
        } else {
            // Clamping keeps substring in range: with the 12-character signature and revealIndex
            // 13, substring(0, 12) draws the whole signature.
            displayText = signatureText;
            if (revealIndex > displayText.length()) {
                revealIndex = displayText.length();
            }
            canvas.drawText(displayText.substring(0,revealIndex), xPosition, yPosition, textPaint);
        }
    }

    /**
     * Returns (longer text length + 1) × frameDelay: with a 12-character signature and a shorter
     * instruction, 13 × 50 = 650 ms.
     */
    public int getAnimationTime() {
        int longestAnimationLength = instructionText.length() > signatureText.length() ? instructionText.length() : signatureText.length();
        longestAnimationLength += 1;
        return longestAnimationLength * frameDelay;
    }

    public void cycleState() {
        //Advance to next instruction state
        if (instructionState == CameraInstructionStates.INSTRUCTION_STATE_NORMAL) {
            instructionState = CameraInstructionStates.INSTRUCTION_STATE_STEP1;
        } else if (instructionState == CameraInstructionStates.INSTRUCTION_STATE_STEP1) {
            instructionState = CameraInstructionStates.INSTRUCTION_STATE_STEP2;
        } else if (instructionState == CameraInstructionStates.INSTRUCTION_STATE_STEP2) {
            instructionState = CameraInstructionStates.INSTRUCTION_STATE_NORMAL;
        }

        // Resetting revealIndex and removing pending frames keeps one frame chain, starting at the
        // first character of the new text.
        revealIndex = 0;
        handler.removeCallbacks(animationRunnable);
        // NORMAL posts nothing, so this method requests no redraw in that state.
        if (instructionState == CameraInstructionStates.INSTRUCTION_STATE_NORMAL) {
            return;
        }

        handler.postDelayed(animationRunnable, 0);
    }

    @SuppressLint("DrawAllocation")
	@Override
    public void onDraw(Canvas canvas) {

        // Created on the first draw only, from onMeasure's size; later size changes do not
        // recompute them. With width 1000 and height 434: labels about 15.2, instruction 26.0,
        // signature 52.1, lineSpacing 50.
        if (paint == null) {
            paint = new Paint();
            textPaint = new TextPaint();

            bounds = new Rect(0, 0, width, height);

            labelTextSize = height * .035f;
            instructionTextSize = height * .06f;
            signatureTextSize = height * .12f;
            lineSpacing = width * .05f;
        }

        // Draw background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(bounds, paint);

        // Rotating 90° maps (x, y) to screen (−y, x), so x runs down the view and y = −width × .92
        // lands at 92% of the width.
        canvas.rotate(90);

        // Draw lines

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);

        // With width 1000 the four lines sit at screen x 920, 870, 820 and 770, spanning 2% to 98%
        // of the height.
        canvas.drawLine(height * .02f, -width * .92f, (int) (height * .98), -width * .92f, paint);
        canvas.drawLine(height * .02f, -width * .92f + lineSpacing, (int) (height * .98), -width * .92f + lineSpacing, paint);
        canvas.drawLine(height * .02f, -width * .92f + lineSpacing * 2, (int) (height * .98), -width * .92f + lineSpacing * 2, paint);
        canvas.drawLine(height * .02f, -width * .92f + lineSpacing * 3, (int) (height * .98), -width * .92f + lineSpacing * 3, paint);

        // Draw text

        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(labelColor);
        textPaint.setAntiAlias(true);

        textPaint.setTypeface(helveticaTypeface);
        textPaint.setTextSize(labelTextSize);
        canvas.drawText("ENDORSE CHECK HERE", height * 0.02f, -width * .98f, textPaint);
        // Centred along the height at 75% of the width, just past the fourth guide line.
        canvas.drawText("DO NOT WRITE, SIGN, OR STAMP BELOW THIS LINE", height / 2f - textPaint.measureText("DO NOT WRITE, SIGN, OR STAMP BELOW THIS LINE") / 2, -width * .75f, textPaint);

        // Lifts each text 15% of its size above its line; the signature sits on the first line and
        // the instruction starts on the second.
        textOffset = signatureTextSize * 0.15f;
        drawSignature(canvas, height*0.02f+signatureTextSize * 0.5f, -width*.92f - textOffset);
        textOffset = instructionTextSize * 0.15f;
        drawInstruction(canvas, height*0.02f+instructionTextSize * 0.5f, -width*.92f + lineSpacing - textOffset);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);

        // heightMeasureSpec is ignored; the cast truncates, so width 1000 gives height 434.
        height = (int) (width / 2.3f);

        setMeasuredDimension(width, height);
    }
}
