package com.banking;

import android.graphics.Bitmap;

import com.alvetec.viplibrary.VIPLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the check image library's native code (libVIPLibrary.so, which the JVM host doesn't
 * have): the JNI methods of VIPLibrary, each doing the smallest real step its Java callers need on
 * the pixels they hand in. Luma of ARGB pixels; the document's corners as the bounding box of the
 * pixels brighter than the middle of the scan area's range (a light check on a darker table); the
 * perspective transform of four corners onto a rectangle; an integral image and Bradley's adaptive
 * black and white threshold; a focus score from the sharpest edges; the MICR line as ink in the
 * bottom band (the top band when upside down); an endorsement as any ink on the back.
 */
@Implements(value = VIPLibrary.class, isInAndroidSdk = false)
public class ImageLibraryNatives {

    private static final short BLACK = 0;
    private static final short WHITE = (short) 0xFFFF;

    /** The library is loaded by the host, not by the class (there is no .so to load). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void setImagePixelsLuma(int[] colors, int width, int height, byte[] yPixels) {
        for (int i = 0; i < width * height; i++) {
            int c = colors[i];
            yPixels[i] = (byte) ((((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000);
        }
    }

    @Implementation
    protected static void getCornersLuma(byte[] yPixels, int width, int height, int rectLeft, int rectTop,
            int rectWidth, int rectHeight, float[] pFocusAndLuma, int[] quad) {
        int min = 255;
        int max = 0;
        long sum = 0;
        for (int y = rectTop; y < rectTop + rectHeight; y++) {
            for (int x = rectLeft; x < rectLeft + rectWidth; x++) {
                int v = yPixels[y * width + x] & 0xFF;
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
            }
        }
        int threshold = (min + max) / 2;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = -1;
        int bottom = -1;
        for (int y = rectTop; y < rectTop + rectHeight && max - min > 32; y++) {
            for (int x = rectLeft; x < rectLeft + rectWidth; x++) {
                if ((yPixels[y * width + x] & 0xFF) > threshold) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        java.util.Arrays.fill(quad, 0);
        if (right > left && bottom > top) {
            int[] corners = {left, top, right, top, right, bottom, left, bottom};
            System.arraycopy(corners, 0, quad, 0, 8);
        }
        pFocusAndLuma[0] = (float) sum / Math.max(1, rectWidth * rectHeight);
        pFocusAndLuma[1] = getFocusScore(yPixels, width, height);
    }

    /**
     * m1 maps a pixel of the width x height rectangle to the source quad (the mapping the pixel
     * transform reads); m0 the other way.
     */
    @Implementation
    protected static void getPerspectiveTransform(int width, int height, int tlx, int tly, int trx, int try_,
            int blx, int bly, int brx, int bry, double[] m0, double[] m1) {
        double[] rect = {0, 0, width - 1, 0, 0, height - 1, width - 1, height - 1};
        double[] quad = {tlx, tly, trx, try_, blx, bly, brx, bry};
        homography(quad, rect, m0);
        homography(rect, quad, m1);
    }

    /** The 3x3 matrix (row-major, last entry 1) taking the four points from onto the four points to. */
    private static void homography(double[] from, double[] to, double[] m) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = from[2 * i];
            double y = from[2 * i + 1];
            double u = to[2 * i];
            double v = to[2 * i + 1];
            a[2 * i] = new double[] {x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[2 * i + 1] = new double[] {0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int c = 0; c < 8; c++) {
            int pivot = c;
            for (int r = c + 1; r < 8; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
                    pivot = r;
                }
            }
            double[] t = a[c];
            a[c] = a[pivot];
            a[pivot] = t;
            for (int r = 0; r < 8; r++) {
                if (r != c && a[c][c] != 0) {
                    double f = a[r][c] / a[c][c];
                    for (int k = c; k < 9; k++) {
                        a[r][k] -= f * a[c][k];
                    }
                }
            }
        }
        for (int i = 0; i < 8; i++) {
            m[i] = a[i][i] == 0 ? 0 : a[i][8] / a[i][i];
        }
        m[8] = 1;
    }

    @Implementation
    protected static void doPerspectiveTransform(Bitmap finalBmp, Bitmap outBmp, double[] m) {
        int sw = finalBmp.getWidth();
        int sh = finalBmp.getHeight();
        int w = outBmp.getWidth();
        int h = outBmp.getHeight();
        int[] src = new int[sw * sh];
        int[] out = new int[w * h];
        finalBmp.getPixels(src, 0, sw, 0, 0, sw, sh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = m[6] * x + m[7] * y + m[8];
                int sx = (int) Math.round((m[0] * x + m[1] * y + m[2]) / d);
                int sy = (int) Math.round((m[3] * x + m[4] * y + m[5]) / d);
                out[y * w + x] = sx >= 0 && sy >= 0 && sx < sw && sy < sh ? src[sy * sw + sx] : 0xFF000000;
            }
        }
        outBmp.setPixels(out, 0, w, 0, 0, w, h);
    }

    @Implementation
    protected static void doPerspectiveTransform565(Bitmap finalBmp, Bitmap outBmp, double[] m) {
        doPerspectiveTransform(finalBmp, outBmp, m);
    }

    @Implementation
    protected static int setImageIntegral(byte[] yPixels, int[] integral, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = 0;
            for (int x = 0; x < width; x++) {
                row += yPixels[y * width + x] & 0xFF;
                integral[y * width + x] = row + (y > 0 ? integral[(y - 1) * width + x] : 0);
            }
        }
        return integral[width * height - 1];
    }

    /** A pixel is black when darker than factor times the mean of its neighbourhood; returns how many are. */
    @Implementation
    protected static int setImageBWAdaptive(byte[] yPixels, int[] integral, short[] out, int width, int height,
            float factor) {
        int half = Math.max(1, width / 16);
        int black = 0;
        for (int y = 0; y < height; y++) {
            int y1 = Math.max(0, y - half);
            int y2 = Math.min(height - 1, y + half);
            for (int x = 0; x < width; x++) {
                int x1 = Math.max(0, x - half);
                int x2 = Math.min(width - 1, x + half);
                long area = integral[y2 * width + x2] - (x1 > 0 ? integral[y2 * width + x1 - 1] : 0)
                        - (y1 > 0 ? integral[(y1 - 1) * width + x2] : 0)
                        + (x1 > 0 && y1 > 0 ? integral[(y1 - 1) * width + x1 - 1] : 0);
                long count = (long) (x2 - x1 + 1) * (y2 - y1 + 1);
                boolean dark = (yPixels[y * width + x] & 0xFF) * count < area * factor;
                out[y * width + x] = dark ? BLACK : WHITE;
                black += dark ? 1 : 0;
            }
        }
        return black;
    }

    /** The mean of the sharpest 1% of horizontal luma steps: high for crisp print, low when blurred. */
    @Implementation
    protected static int getFocusScore(byte[] luma, int width, int height) {
        int[] histogram = new int[256];
        int n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 1; x < width; x++) {
                histogram[Math.abs((luma[y * width + x] & 0xFF) - (luma[y * width + x - 1] & 0xFF))]++;
                n++;
            }
        }
        long sum = 0;
        int taken = 0;
        for (int d = 255; d >= 0 && taken < Math.max(1, n / 100); d--) {
            int k = Math.min(histogram[d], Math.max(1, n / 100) - taken);
            sum += (long) k * d;
            taken += k;
        }
        return (int) (sum / Math.max(1, taken));
    }

    /**
     * Finds the MICR line, ink across the bottom band of the image (the top band when flip asks
     * for the image turned upside down): the width to size the image to, or 0 when there is none.
     */
    @Implementation
    protected static int getImageSize565(short[] pixels, int width, int height, boolean front, boolean flip) {
        int band = height / 5;
        return ink(pixels, width, flip ? 0 : height - band, flip ? band : height) > 0.005f ? width : 0;
    }

    /** An endorsement is ink on the back: PASSED (2) when there is some, else FAILED (1). */
    @Implementation
    protected static short testEndorsement(short[] pixels, int width, int height) {
        return (short) (ink(pixels, width, 0, height) > 0.002f ? 2 : 1);
    }

    /** The share of black pixels in the rows from (inclusive) to (exclusive). */
    private static float ink(short[] pixels, int width, int from, int to) {
        int black = 0;
        for (int i = from * width; i < to * width; i++) {
            black += pixels[i] == BLACK ? 1 : 0;
        }
        return (float) black / Math.max(1, (to - from) * width);
    }
}
