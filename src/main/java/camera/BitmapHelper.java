/*
 * Renders a drawable resource onto a new ARGB_8888 bitmap of the requested size.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Draws a drawable resource into a bitmap of the given size (for canvas overlays). */
public final class BitmapHelper {
    private BitmapHelper() {}

    public static Bitmap createBitmap(Context context, int drawableId, int width, int height) {
        // Bitmap.createBitmap rejects zero or negative sizes, so each side is raised to at least 1
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // An unknown drawable leaves the bitmap fully transparent instead of failing.
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
