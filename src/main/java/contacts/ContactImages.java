package contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact photos shown as circles the size of the default profile icon.
 */
public final class ContactImages {

    private ContactImages() {
    }

    /** The icon's size (the larger of its width and height), in pixels. */
    public static float measureIcon(Drawable icon) {
        return Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    /** The contact photo at the URI, or null when it cannot be read. */
    public static Bitmap loadImage(Context context, String imageUri) {
        if (imageUri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The middle square of the photo scaled to size and cut to a circle; with recycle the source
     * bitmap is freed. Null gives null.
     */
    public static Bitmap circleCrop(Bitmap source, float size, boolean recycle) {
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        int target = Math.max(1, Math.round(size));
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, target, target, true);
        Bitmap out = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(target / 2f, target / 2f, target / 2f, paint);
        if (recycle && source != out) {
            source.recycle();
        }
        return out;
    }
}
