/*
 * A Glide bitmap transformation that hands back each decoded bitmap unchanged. Every instance is
 * equal to every other, has the same hash and writes the same bytes into the disk cache key, so
 * Glide treats all loads through it as one transformation.
 */
package imaging;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation for list images: keeps the decoded image as it is (one cache key for all). */
public class ImageTransformation extends BitmapTransformation {
    /**
     * These UTF-8 bytes of the class name are the whole disk cache key contribution, so changing
     * them makes results cached under the old bytes miss.
     */
    private static final byte[] ID = "imaging.ImageTransformation".getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by type alone matches the constant key and hashCode.
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ImageTransformation.class.hashCode();
    }
}
