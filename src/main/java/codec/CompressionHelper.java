package codec;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Base64 for images carried as text in requests and responses, and gzip for files the app
 * writes compressed.
 */
public final class CompressionHelper {

    private CompressionHelper() {
    }

    /** Base64 (no line breaks) of the bytes, as bytes. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The bytes of Base64 text. */
    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /** The bytes gzip-compressed. */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }
}
