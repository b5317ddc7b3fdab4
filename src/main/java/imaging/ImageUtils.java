package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Helpers for stored check images (encoded bytes). */
public final class ImageUtils {
    private ImageUtils() {}

    /** The encoding of the bytes from their signature: "jpg", "png", "tif", "gif", or "" if unknown. */
    public static String getFormat(byte[] data) {
        if (data == null || data.length < 4) return "";
        int b0 = data[0] & 0xff, b1 = data[1] & 0xff, b2 = data[2] & 0xff, b3 = data[3] & 0xff;
        if (b0 == 0xff && b1 == 0xd8) return "jpg";
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') return "png";
        if ((b0 == 'I' && b1 == 'I' && b2 == 42) || (b0 == 'M' && b1 == 'M' && b3 == 42)) return "tif";
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') return "gif";
        return "";
    }

    /** Decodes the bytes at 1/scale of their size (a thumbnail); null when they do not decode. */
    public static Bitmap scale(byte[] data, int scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, scale);
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
