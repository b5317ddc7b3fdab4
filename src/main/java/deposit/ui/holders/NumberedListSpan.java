/*
 * One span does two jobs: updateDrawState colours the step's text and drawLeadingMargin draws its
 * number. Both read color(), so the number and its text always share a colour.
 */
package deposit.ui.holders;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;

/**
 * One step of a numbered instruction list: the number and suffix ("1.") drawn in a leading margin
 * of gapWidth, and the step in highlightColor when it is the current one, else in normalColor.
 */
public class NumberedListSpan extends CharacterStyle implements LeadingMarginSpan {

    private final int gapWidth;
    private final int number;
    private final String suffix;
    private final boolean highlighted;
    private final int normalColor;
    private final int highlightColor;

    public NumberedListSpan(int gapWidth, int number, String suffix, boolean highlighted, int normalColor, int highlightColor) {
        this.gapWidth = gapWidth;
        this.number = number;
        this.suffix = suffix;
        this.highlighted = highlighted;
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    private int color() {
        return highlighted ? highlightColor : normalColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color());
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line gets the same width, first or wrapped, so wrapped lines stay indented under
        // the step.
        return gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Draws the label only on the first line where this span starts; other lines it covers get
        // an empty margin.
        if (!first || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        // The layout reuses this paint for later text, so its style and colour are saved here and
        // restored below.
        Paint.Style style = paint.getStyle();
        int oldColor = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color());
        // number is zero-based: number 0 with suffix "." draws "1.".
        String label = (number + 1) + suffix;
        // In right-to-left text x is the margin's right edge, so the label is moved left by its
        // own width.
        canvas.drawText(label, dir > 0 ? x : x - paint.measureText(label), baseline, paint);
        paint.setColor(oldColor);
        paint.setStyle(style);
    }
}
