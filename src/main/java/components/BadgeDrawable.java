/*
 * draw paints the bitmap first. For a positive count it then overlays the badge, sized from the
 * current bounds, so the badge scales with however the drawable is laid out.
 */
package components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An icon with a count badge at its top right: a red circle with the count in white. A count of 0
 * or less shows the plain icon.
 */
public class BadgeDrawable extends BitmapDrawable {

    private final int count;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawable(AppCompatActivity activity, Resources resources, Bitmap bitmap, int count) {
        super(resources, bitmap);
        this.count = count;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (count <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // The circle's diameter is half the shorter side; for 96×64 bounds the radius is 16,
        // centred 16 pixels in from the top and right edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.right - radius;
        float cy = bounds.top + radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * 1.3f);
        // Counts above 99 collapse to "99+" so the text fits inside the circle.
        String text = count > 99 ? "99+" : String.valueOf(count);
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
