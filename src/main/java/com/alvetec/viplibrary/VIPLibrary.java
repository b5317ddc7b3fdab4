/*
 * Wraps a native image library to find a document's four corners on a luma image, crop and
 * perspective-straighten it, and then threshold it to black and white while checking darkness,
 * focus, orientation and the rear side. detectCorners works on a raw camera byte buffer and
 * processDocument on a Bitmap. Each reduces the image to 640 pixels wide, calls getCornersLuma on
 * a scan rectangle, and scales the eight corner coordinates back up. processDocument then hands
 * the warped bitmap to convertToBlackWhite, which uses toLumaBytes, addDarknessWarnings and the
 * native thresholding routines. Results go back as JSONObject entries, with problems gathered as
 * strings in an "errors" array. The static block loads the native library when the class
 * initializes, which every native call here depends on.
 */
package com.alvetec.viplibrary;

import geometry.QuadPoints;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native image processing library wrapper class
 */
public class VIPLibrary {
    /**
     * Shared by every caller because it is static. When true, the methods build formatted
     * diagnostic strings describing sizes, angles and thresholds.
     */
    public static boolean debugEnabled;
    /**
     * Keys for the object returned by detectCorners. They are not final, so a reassignment changes
     * the keys for every later call and for any reader of the result.
     */
    public static String quadPointsKey = "quadPoints";
    public static String focusKey = "focus";
    public static String lumaKey = "luma";

    /**
     * Detect the 4 corners of the document in the given image.
     * @param imageBytes image in YUV format
     * @param size image dimensions
     * @param imageScanFrame percentage scan frame
     * @return quad points, luma and focus scores, or null on failure
     */
    public static JSONObject detectCorners(byte[] imageBytes, Rect size, RectF imageScanFrame) {
        // Images wider than this are reduced to a single byte-per-pixel buffer at this width
        // before corner detection; narrower images are used as given.
        int yuvScaledWidth = 640;
        int imageWidth = size.width();
        int imageHeight = size.height();
        int scaledWidth = size.width();
        int scaledHeight = size.height();
        JSONObject rdetectCornersObject;
        try {
            float scanScale;
            byte[] yuvScaledBits;
            if (imageWidth > yuvScaledWidth) {
                // Height keeps the aspect ratio. For example, 1920x1080 gives scaledHeight =
                // (640/1920)*1080 = 360 and scanScale = 3.0, which is later used to map corners
                // back.
                scaledHeight = (int) (((float) yuvScaledWidth / imageWidth) * imageHeight);
                scanScale =  (float)size.width() / yuvScaledWidth;
                yuvScaledBits = new byte[yuvScaledWidth * scaledHeight];

                // The native routine fills yuvScaledBits, allocated above as exactly one byte per
                // pixel at the scaled size, from the full-size input.
                yuv2yScaled(imageBytes, yuvScaledBits, imageWidth, imageHeight, yuvScaledWidth, scaledHeight);
                scaledWidth = yuvScaledWidth;
            } else {
                // No resampling is done, so corner coordinates are already in input pixels and
                // scanScale stays 1.
                yuvScaledBits = imageBytes;
                scanScale = 1.0f;
            }

            // Frame fractions become pixel columns in the scaled image. Only the right edge is
            // clamped, to the last column, because a fraction of 1.0 would land one past it.
            int scanLeft = (int) (scaledWidth*imageScanFrame.left);
            int scanRight = (int) (scaledWidth*imageScanFrame.right);
            if(scanRight >= scaledWidth) {
                scanRight = scaledWidth - 1;
            }

            // Example: scaledHeight 360, top 0.2 and bottom 1.0 give scanTop 72 and scanBottom
            // 360, clamped to 359.
            int scanTop = (int) (scaledHeight*imageScanFrame.top);
            int scanBottom = (int) (scaledHeight*imageScanFrame.bottom);
            if(scanBottom >= scaledHeight) {
                scanBottom = scaledHeight - 1;
            }

            // Expand original scan box
            int margin = 20;
            // The 20-pixel margin is applied only vertically and only where it fits. With the
            // numbers above, scanTop becomes 52 and scanBottom stays 359, since 359 is not below
            // 340.
            if (scanTop > margin) {
                scanTop -= margin;
            }
            if(scanBottom < scaledHeight-margin) {
                scanBottom += margin;
            }

            // The native call fills quad with four x,y pairs and scores with two values.
            // processDocument reads the pairs as top-left, top-right, bottom-right and
            // bottom-left.
            int[] quad = new int[8];
            float[] scores = new float[2];
            // The width and height arguments count both edges inclusively, hence the +1. Index 0
            // of scores is stored as luma and index 1 as focus.
            getCornersLuma(yuvScaledBits, scaledWidth, scaledHeight, scanLeft, scanTop, scanRight-scanLeft+1, scanBottom-scanTop+1, scores, quad);

            // apply scale
            if (scanScale != 1.0) {
                for(int i=0; i<8; i++) {
                    quad[i] = (int)(quad[i]*scanScale);
                }
            }

            rdetectCornersObject=new JSONObject();
            // The third Point is built from pair 3 and the fourth from pair 2, so QuadPoints
            // receives the pairs in the order 0, 1, 3, 2.
            QuadPoints qd=new QuadPoints(new Point(quad[0], quad[1]),new Point(quad[2], quad[3]), new Point(quad[6], quad[7]),new Point(quad[4], quad[5]));
            rdetectCornersObject.put(quadPointsKey,qd);
            rdetectCornersObject.put(lumaKey,scores[0]);
            rdetectCornersObject.put(focusKey,scores[1]);
            return rdetectCornersObject;
        } catch (Exception e) {
            e.printStackTrace();
            rdetectCornersObject=null;
            return rdetectCornersObject;
        }

    }

    /*
     * Test the rear image endorsement
     */
    public static RearEndorsementTest.IURearEndorsement testRearEndorsement(Bitmap bmpImage,
                                                                           ArrayList<String> parecoPixels,
                                                                           short inputSpaceValue,
                                                                           String traceLine,
                                                                           String cannedLine) {
        // Pure delegation; all arguments are passed through unchanged.
        return RearEndorsementTest.checkEndorsement(bmpImage,
                parecoPixels, inputSpaceValue, traceLine,
                cannedLine);
    }


    /**
     * Process check document.
     * @param sourceImage document image
     * @param referenceRect reference front image size, null for the front image
     * @param scanFrame percentage scan frame
     * @param optContrast document intensity contrast, 0.5 is neutral
     */
    public JSONObject processDocument(Bitmap sourceImage, Rect referenceRect, RectF scanFrame, float optContrast) {
        // A null reference rectangle marks the front side. It selects the crop-scale rule, the
        // darkness limits and the orientation checks used later.
        boolean   front = (referenceRect==null);
        JSONObject  rImagesWarnings=new JSONObject();
        JSONArray rerrors=new JSONArray();
        try {
            int[] quad = new int[8];
            Rect rectOriginal = new Rect(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
            int canvasWidth = 640;
            // Example: a 3000x1300 source gives canvasHeight = (640/3000)*1300 = 277 after
            // truncation, and resizeScale = 4.6875.
            int canvasHeight = (int) (((float) canvasWidth / rectOriginal.width()) * rectOriginal.height());
            float resizeScale = (float)rectOriginal.width() / canvasWidth;
            Bitmap canvasImage = Bitmap.createScaledBitmap(sourceImage, canvasWidth, canvasHeight, false);
            int[] canvasBitmap = new int[canvasWidth * canvasHeight];
            canvasImage.getPixels(canvasBitmap, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
            // createScaledBitmap can hand back the source itself when the size already matches.
            // Recycling is limited to a separate copy so the caller's bitmap stays usable.
            if (canvasImage != sourceImage) {
                canvasImage.recycle();
            }

            // Corner detection works on one luma byte per pixel of the 640-wide canvas.
            byte[] yPixels = new byte[canvasWidth * canvasHeight];
            setImagePixelsLuma(canvasBitmap, canvasWidth, canvasHeight, yPixels);

            int scanWidth = canvasWidth;
            int scanHeight = canvasHeight;

            // Increase the scan area by 2.5%
            float frameLeft = scanFrame.left > 0.05f ? scanFrame.left - 0.025f : scanFrame.left;
            int rectLeft = (int)(scanWidth*frameLeft);

            float frameRight = scanFrame.right < 0.95f ? scanFrame.right + 0.025f : scanFrame.right;
            int rectRight = (int)(scanWidth*frameRight);
            // Right and bottom are clamped to the last pixel, because a widened fraction near 1.0
            // can reach past the canvas.
            if(rectRight >= scanWidth) {
                rectRight = scanWidth - 1;
            }

            float frameTop = scanFrame.top > 0.05f ? scanFrame.top - 0.025f : scanFrame.top;
            int rectTop = (int)(scanHeight*frameTop);

            float frameBottom = scanFrame.bottom < 0.95f ? scanFrame.bottom + 0.025f : scanFrame.bottom;
            int rectBottom = (int)(scanHeight*frameBottom);
            if(rectBottom >= scanHeight) {
                rectBottom = scanHeight - 1;
            }

            float[] scores = new float[2];
            // The scores written here are not used again in this method; only quad is.
            getCornersLuma(yPixels, scanWidth, scanHeight, rectLeft, rectTop, (rectRight - rectLeft + 1), (rectBottom - rectTop + 1), scores, quad);

            // apply scale
            for(int i = 0; i < 8; i++) {
                quad[i] = (int) (quad[i] * resizeScale);
            }

            // A corner left at exactly (0,0) is taken as not found. If any of the four is, the
            // method returns only a CropError with no images.
            boolean cropError = false;
            Point pntTopLeft = new Point(quad[0], quad[1]);
            Point pntTopRight = new Point(quad[2], quad[3]);
            Point pntBottomRight = new Point(quad[4], quad[5]);
            Point pntBottomLeft = new Point(quad[6], quad[7]);

            if ((pntTopLeft.x == 0 && pntTopLeft.y == 0) ||
                    (pntTopRight.x == 0 && pntTopRight.y == 0)) {
                cropError = true;
            }
            if ((pntBottomLeft.x == 0 && pntBottomLeft.y == 0) ||
                    (pntBottomRight.x == 0 && pntBottomRight.y == 0)) {
                cropError = true;
            }

            if (cropError) {
                rerrors.put("CropError");
                rImagesWarnings.put("errors",rerrors);
                return rImagesWarnings;
            }

            // Axis-aligned bounding box of the quad: leftmost left corner, topmost top corner,
            // rightmost right corner and lowest bottom corner.
            int xl = Math.min(pntTopLeft.x, pntBottomLeft.x);
            int yt = Math.min(pntTopLeft.y, pntTopRight.y);
            int xr = Math.max(pntTopRight.x, pntBottomRight.x);
            int yb = Math.max(pntBottomLeft.y, pntBottomRight.y);

            // When every corner has a positive x, the box is clamped to the caller's original scan
            // frame (not the widened one), converted to source pixels.
            if ((pntTopLeft.x > 0) && (pntBottomLeft.x > 0) && (pntTopRight.x > 0) && (pntBottomRight.x > 0)) {
                if (xl < (int) (sourceImage.getWidth() * scanFrame.left)) {
                    xl = (int) (sourceImage.getWidth() * scanFrame.left);
                }
                if (xr > (int) (sourceImage.getWidth() * scanFrame.right)) {
                    xr = (int) (sourceImage.getWidth() * scanFrame.right);
                }
                if (yt < (int) (sourceImage.getHeight() * scanFrame.top)) {
                    yt = (int) (sourceImage.getHeight() * scanFrame.top);
                }
                if (yb > (int) (sourceImage.getHeight() * scanFrame.bottom)) {
                    yb = (int) (sourceImage.getHeight() * scanFrame.bottom);
                }
            }


            Rect rectCrop = new Rect(xl, yt, xr, yb);
            // The box can collapse after clamping, for example when the corners lie outside the
            // frame. That is reported as a CropError before any bitmap is made.
            if (rectCrop.width() <= 0 || rectCrop.height() <= 0) {
                if(debugEnabled) {
                    String.format(Locale.US, "rectCrop.width()=%d rectCrop.height() = %d",
                            rectCrop.width(), rectCrop.height());
                }
                rerrors.put("CropError");
                rImagesWarnings.put("errors",rerrors);
                return rImagesWarnings;
            }

            Matrix matrix = new Matrix();
            float cropScale;
            // Front: shrink in 0.025 steps until the crop is at most 1720x820, then grow in 0.1
            // steps until it is at least 1180x500. Example: a 2400x1000 crop stops at 0.7
            // (1680x700), which needs no growth.
            if (referenceRect == null) {
                cropScale = 1.0f;
                // Downsize large images
                while ((rectCrop.width() * cropScale) > 1720 || (rectCrop.height() * cropScale) > 820) {
                    cropScale -= 0.025;
                }

                // Upsize small images - increase size 10%
                while ((rectCrop.width() * cropScale) < 1180 || (rectCrop.height() * cropScale) < 500) {
                    cropScale += 0.1;
                }
            } else {
                // Back: scale so the crop width matches the front reference. For example, a
                // 1600-wide reference and a 2000-wide crop give 0.8.
                cropScale = (float) referenceRect.width() / rectCrop.width();
            }
            matrix.setScale(cropScale, cropScale);

            // Crops the bounding box from the full-resolution source and scales it by cropScale in
            // one step, so finalBmp's size is roughly the box times cropScale.
            Bitmap finalBmp = Bitmap.createBitmap(sourceImage, rectCrop.left, rectCrop.top, rectCrop.width(), rectCrop.height(), matrix, false);

            int finalWidth = finalBmp.getWidth();
            int finalHeight = finalBmp.getHeight();

            // Move the corners into the cropped and scaled image
            float leftOffset = Math.abs(pntTopLeft.x - pntBottomLeft.x) * cropScale;
            if (pntTopLeft.x <= pntBottomLeft.x) {
                pntTopLeft.x = 0;
                pntBottomLeft.x = (int) leftOffset;
            } else {
                pntTopLeft.x = (int) leftOffset;
                pntBottomLeft.x = 0;
            }

            // Same rule for the top edge: the higher corner moves to y 0.
            float topOffset = Math.abs(pntTopLeft.y - pntTopRight.y) * cropScale;
            if (pntTopLeft.y <= pntTopRight.y) {
                pntTopLeft.y = 0;
                pntTopRight.y = (int) topOffset;
            } else {
                pntTopLeft.y = (int) topOffset;
                pntTopRight.y = 0;
            }

            // Right edge: the corner further right sits on the last column, finalWidth - 1.
            float rightOffset = Math.abs(pntTopRight.x - pntBottomRight.x) * cropScale;
            if (pntTopRight.x >= pntBottomRight.x) {
                pntTopRight.x = finalWidth - 1;
                pntBottomRight.x = finalWidth - 1 - (int) rightOffset;
            } else {
                pntTopRight.x = finalWidth - 1 - (int) rightOffset;
                pntBottomRight.x = finalWidth - 1;
            }

            // Bottom edge: the lower corner sits on the last row, finalHeight - 1.
            float bottomOffset = Math.abs(pntBottomLeft.y - pntBottomRight.y) * cropScale;
            if (pntBottomLeft.y >= pntBottomRight.y) {
                pntBottomLeft.y = finalHeight - 1;
                pntBottomRight.y = finalHeight - 1 - (int) bottomOffset;
            } else {
                pntBottomLeft.y = finalHeight - 1 - (int) bottomOffset;
                pntBottomRight.y = finalHeight - 1;
            }

            //[ check bad angles
            double angleTopLeft = angleBetween(pntTopLeft, pntTopRight, pntBottomLeft);
            double angleTopRight = angleBetween(pntTopRight, pntTopLeft, pntBottomRight);
            double angleBottomLeft = angleBetween(pntBottomLeft, pntTopLeft, pntBottomRight);
            double angleBottomRight = angleBetween(pntBottomRight, pntTopRight, pntBottomLeft);

            if ((angleTopLeft < 75) ||
                    (angleTopLeft > 105) ||
                    (angleTopRight < 75) ||
                    (angleTopRight > 105) ||
                    (angleBottomLeft < 75) ||
                    (angleBottomLeft > 105) ||
                    (angleBottomRight < 75) ||
                    (angleBottomRight > 105)) {
                if(debugEnabled) {
                    String.format(Locale.US, "angles = %f, %f, %f, %f",
                            angleTopLeft, angleTopRight, angleBottomLeft, angleBottomRight);
                }
                rerrors.put("CropError");
                rImagesWarnings.put("errors",rerrors);
                return rImagesWarnings;
            }

            // Counts corners close to square (strictly between 88 and 92) and corners clearly
            // skewed (below 82 or above 98). Example: 90, 90, 85 and 100 degrees give 2 and 1,
            // which rejects the crop as inconsistent.
            int optimalAngles = 0;
            if (angleTopLeft > 88 && angleTopLeft < 92) optimalAngles++;
            if (angleTopRight > 88 && angleTopRight < 92) optimalAngles++;
            if (angleBottomLeft > 88 && angleBottomLeft < 92) optimalAngles++;
            if (angleBottomRight > 88 && angleBottomRight < 92) optimalAngles++;

            int estimatedCropError = 0;
            if (angleTopLeft < 82 || angleTopLeft > 98) estimatedCropError++;
            if (angleTopRight < 82 || angleTopRight > 98) estimatedCropError++;
            if (angleBottomLeft < 82 || angleBottomLeft > 98) estimatedCropError++;
            if (angleBottomRight < 82 || angleBottomRight > 98) estimatedCropError++;
            if (optimalAngles >= 2 && estimatedCropError >= 1) {
                if(debugEnabled) {
                    String.format(Locale.US, "non-optimal angles = %f, %f, %f, %f",
                            angleTopLeft, angleTopRight, angleBottomLeft, angleBottomRight);
                }
                rerrors.put("CropError");
                rImagesWarnings.put("errors",rerrors);
                return rImagesWarnings;
            }
            //]

            double wt = distance(pntTopLeft, pntTopRight);
            double wb = distance(pntBottomLeft, pntBottomRight);

            //[ work out the size
            int width = (int) Math.max(wt, wb);

            wt = distance(pntTopLeft, pntBottomLeft);
            wb = distance(pntTopRight, pntBottomRight);

            int height = (int) Math.max(wt, wb);

            // When both top angles lean the same way, height is stretched by the mean deviation
            // from 90 divided by 100. Example: 95 and 96 give a factor of 1.055, so a height of
            // 600 becomes 633. The 75 to 105 checks always hold here, because of the earlier
            // return.
            if (((angleTopLeft > 92.0 && angleTopRight > 92.0) || (angleTopLeft < 88.0 && angleTopRight < 88.0)) &&
                    (angleTopLeft >= 75 && angleTopLeft <= 105) &&
                    (angleTopRight >= 75 && angleTopRight <= 105) &&
                    (angleBottomLeft >= 75 && angleBottomLeft <= 105) &&
                    (angleBottomRight >= 75 && angleBottomRight <= 105)) {
                height = (int) (height * (Math.abs((angleTopLeft + angleTopRight) / 2 - 90) / 100 + 1.0));
            }
            if(debugEnabled) {
                String.format(Locale.US, "adjusted size %d x %d", width, height);
            }

            // Back: width is forced to the reference width and height is scaled by the same ratio.
            // The compound assignment truncates to int. Example: reference 1600, width 1500 and
            // height 650 give scale 1.0667 and height 693.
            if (referenceRect != null) {
                float scale = (float) referenceRect.width() / width;
                width = referenceRect.width();
                height *= scale;
                if(debugEnabled) {
                    String.format(Locale.US, "back image scale %f, ref width %d adjusted size %d x %d",
                            scale, referenceRect.width(), width, height);
                }
                float fHeight = height;
                // If height is still 100 or more away from the reference, widths from reference-70
                // to reference+70 in steps of 10 are tried, narrowest first. The first one whose
                // scaled height lands within 100 is used. Example: reference 1600x700 and height
                // 810 stop at 1530, giving height 774.
                if (Math.abs(fHeight - referenceRect.height()) >= 100.0f) {
                    // Try widths around the reference width until the height fits
                    for (int wd = referenceRect.width() - 70; wd <= referenceRect.width() + 70; wd += 10) {
                        scale = (float) wd / referenceRect.width();
                        if(debugEnabled) {
                            String.format(Locale.US, "back image scale %f, out of scale %f", scale, Math.abs(fHeight * scale - referenceRect.height()));
                        }
                        float fBestHeight = fHeight * scale;
                        if (Math.abs(fBestHeight - referenceRect.height()) < 100.0f) {
                            height = (int) fBestHeight;
                            width = wd;
                            break;
                        }
                    }
                }
                if(debugEnabled) {
                    String.format(Locale.US, "back image scale %f, ref width %d adjusted size %d x %d",
                            scale, referenceRect.width(), width, height);
                }
                // A height still too far off adds OutOfScale. The warp still runs, but the
                // black-and-white stage below is skipped because the errors array is no longer
                // empty.
                if (Math.abs(height - referenceRect.height()) >= 100) {
                    rerrors.put("OutOfScale");
                }
            }

            // Example: 1700x700 gives 2.43, which is accepted. Outside 1.6 to 3.4, CropError is
            // added only if no error was already recorded.
            float ar = (float) width / height;
            if ((ar < 1.6f || ar > 3.4f)) {
                if (rerrors.length() == 0) {
                    rerrors.put("CropError");
                }
                if(debugEnabled) {
                    String.format(Locale.US, "aspectRatio w/h = %f",
                            ar);
                }
            }
            //]

            Bitmap outBmp = Bitmap.createBitmap(width, height, finalBmp.getConfig());

            // The native call fills both 3x3 arrays, and only m1 is passed to the warp routines.
            double[] m0 = new double[9];
            double[] m1 = new double[9];
            getPerspectiveTransform(width, height,
                    pntTopLeft.x, pntTopLeft.y, pntTopRight.x, pntTopRight.y, pntBottomLeft.x, pntBottomLeft.y, pntBottomRight.x, pntBottomRight.y,
                    m0, m1);

            // Only these two pixel formats are handled; any other throws and ends in the
            // SystemError path.
            if (finalBmp.getConfig() == Bitmap.Config.ARGB_8888) {
                doPerspectiveTransform(finalBmp, outBmp, m1);
            } else if (finalBmp.getConfig() == Bitmap.Config.RGB_565) {
                doPerspectiveTransform565(finalBmp, outBmp, m1);
            } else {
                throw new Exception(String.format(Locale.US, "Bitmap format %s not supported", finalBmp.getConfig().toString()));
            }

            finalBmp.recycle();

            // Image OK
            if (rerrors.length() == 0) {
                ArrayList<String> imagesWarnings = new ArrayList<>();
                Bitmap binaryImage = convertToBlackWhite(outBmp, imagesWarnings, front, optContrast);

                // convertToBlackWhite may rescale during its second pass, so the colour image is
                // resized to match the black-and-white one.
                if ((outBmp.getWidth() != binaryImage.getWidth()) || (outBmp.getHeight() != binaryImage.getHeight())) {
                    outBmp = Bitmap.createScaledBitmap(outBmp, binaryImage.getWidth(), binaryImage.getHeight(), false);
                }

                // UpsideDown means the black-and-white image was already built from rotated
                // pixels. The colour image is rotated to match, and the warning is dropped rather
                // than reported.
                if (imagesWarnings.contains("UpsideDown")) {
                    imagesWarnings.remove("UpsideDown");
                    Matrix mflip = new Matrix();
                    mflip.postRotate(180f);

                    outBmp = Bitmap.createBitmap(outBmp, 0, 0,
                            outBmp.getWidth(), outBmp.getHeight(), mflip, true);
                }

                // Any remaining warnings (darkness, focus, MICRLocate, RearEndorsement,
                // SystemError) become entries in the errors array.
                for (int i = 0; i < imagesWarnings.size(); i++) {
                    rerrors.put(imagesWarnings.get(i));
                }

                // Check oversized or undersized images
                if (binaryImage.getWidth() > 1880 || binaryImage.getHeight() > 900) {
                    rerrors.put("OversizedImage");
                }
                if (binaryImage.getWidth() < 1140 || binaryImage.getHeight() < 460) {
                    rerrors.put("UndersizedImage");
                }

                // Get image byte array for binary image
                ByteArrayOutputStream bwStream = new ByteArrayOutputStream();
                binaryImage.compress(Bitmap.CompressFormat.PNG, 100, bwStream);
                byte[] bwArray = bwStream.toByteArray();
                bwStream.close();
                ByteArrayOutputStream cStream = new ByteArrayOutputStream();
                outBmp.compress(Bitmap.CompressFormat.JPEG, 30, cStream);
                byte[] cArray = cStream.toByteArray();
                cStream.close();
                rImagesWarnings.put("imageBWData",bwArray);
                rImagesWarnings.put("imageBW",binaryImage);
                rImagesWarnings.put("imageColorData",cArray);
                rImagesWarnings.put("imageColor",outBmp);
                rImagesWarnings.put("errors",rerrors);
                return rImagesWarnings;
            }
            // Reached when an earlier check recorded an error: only the errors array is returned.
            rImagesWarnings.put("errors",rerrors);
            return rImagesWarnings;
        }
        catch (Exception e) {
            e.getMessage();
            try {
                rerrors.put("SystemError");
                rImagesWarnings.put("errors",rerrors);
            } catch (JSONException jsonException) {
            }
            return rImagesWarnings;

        }
    }

    // utility
    public final void addDarknessWarnings(ArrayList<String> imagesWarnings, float darkness, boolean front) {
        // darkness is the fraction of pixels the thresholding counts, from 0 to 1. The front side
        // accepts 0.03 to 0.25 and the back side 0.006 to 0.15, the same limits as the acceptance
        // test in convertToBlackWhite.
        if (front && darkness >= 0.25f) {
            imagesWarnings.add("TooDark");
        }
        if (!front && darkness >= 0.15f) {
            imagesWarnings.add("TooDark");
        }
        if (front && darkness <= 0.03f) {
            imagesWarnings.add("TooLight");
        }
        if (!front && darkness <= 0.006f) {
            imagesWarnings.add("TooLight");
        }
    }
    // utility
    public final Bitmap convertToBlackWhite(Bitmap  outBmp, ArrayList<String> imagesWarnings, boolean front, float optContrast) {
        // Stays null if an exception occurs before the first bitmap is made; the catch block
        // returns it as is.
        Bitmap rBlackWhite = null;
        Rect outRoi = new Rect();
        if (debugEnabled) {
            String.format(Locale.US, "drawImageBW: isFront %s contrast %.2f",
                    front?"YES":"NO",optContrast);
        }

        try {
            // Store original to use it for resizing and upside-down detection
            Bitmap orgImage = outBmp;

            // Convert to Y-Pixels
            byte[] yPixels = toLumaBytes(outBmp, outRoi);

            // Contrast 0.5 gives 0.85. Higher contrast lowers the factor (1.0 gives 0.75) and
            // lower contrast raises it (0.0 gives 0.95). The value carries over into the second
            // pass.
            float factor = 0.85f - ((optContrast - 0.5f)*0.2f);
            float prevDarkness = 0.0f;
            int imgWidth = 0;

            // Repeated once more after the original image was resized or flipped
            while (true) {
                short[] blackWhitePixels = null;
                int[] integralImage = null;
                float darkness = 0.0f;

                // Up to five threshold attempts per pass. Each attempt after the first adjusts
                // factor based on the previous attempt's darkness.
                final int NUM_TRIES = 5;
                for(int i = 0; i < NUM_TRIES; i++) {
                    if(i > 0) {  // Only adjust after the first trial
                        // A too-light result raises factor by 0.05, up to 1. Otherwise factor
                        // drops by 0.10 from darkness 0.20, by 0.075 from 0.15, and by 0.05 below
                        // that, down to 0. Example: 0.85 with darkness 0.18 becomes 0.775.
                        if (darkness < (front ? 0.05f : 0.012f)) {
                            factor = Math.min(factor + 0.05f, 1.0f);
                        }
                        else if(darkness >= 0.20) {
                            factor = Math.max(factor - 0.10f, 0.0f);
                        }
                        else if(darkness >= 0.15) {
                            factor = Math.max(factor - 0.075f, 0.0f);
                        }
                        else {
                            factor = Math.max(factor - 0.05f, 0.0f);
                        }
                    }
                    // Buffers are allocated once per pass, sized to outRoi. The integral image is
                    // computed only once, because yPixels does not change within a pass.
                    if (blackWhitePixels == null) {
                        blackWhitePixels = new short[outRoi.width()* outRoi.height()];
                    }
                    if (integralImage == null) {
                        integralImage = new int[outRoi.width() * outRoi.height()];
                        setImageIntegral(yPixels, integralImage, outRoi.width(), outRoi.height());
                    }
                    // The native call returns a pixel count, and dividing by the area gives a
                    // fraction from 0 to 1.
                    darkness = (float) setImageBWAdaptive(yPixels, integralImage, blackWhitePixels, outRoi.width(), outRoi.height(), factor) / (outRoi.width() * outRoi.height());
                    if (debugEnabled) {
                        String.format(Locale.US, "drawImageBW: (%dx%d) retry %d threshold %.2f darkness %f", outRoi.width(), outRoi.height(), i, factor, darkness);
                    }
                    // If acceptable image then break out
                    if (i > 0 && (Math.abs(darkness - prevDarkness) < 0.006f) && ((front && darkness > 0.03f && darkness < 0.25f) || (!front && darkness > 0.006f && darkness < 0.15f))) {
                        break;
                    }

                    // A result inside the optimal band (front 0.05 to 0.08, back 0.012 to 0.075)
                    // stops immediately, even on the first attempt.
                    if ((darkness < (front ? 0.08f : 0.075f)) && (darkness > (front ? 0.05f : 0.012f))) {
                        if(debugEnabled) {
                            String.format(Locale.US, "onConvertBWImage: optimal darkness range");
                        }
                        break;
                    }
                    // Updated only when the loop continues, so the stability test always compares
                    // consecutive attempts.
                    prevDarkness = darkness;
                }

                // DARKNESS testing
                addDarknessWarnings(imagesWarnings, darkness, front);

                // OUT OF FOCUS image test
                int gradient = getFocusScore(yPixels, outRoi.width(), outRoi.height());
                if (front) {
                    if (gradient < 64) {
                        imagesWarnings.add("OutOfFocus");
                    }
                }

                // Set Image
                if (rBlackWhite == null || rBlackWhite.getWidth() != outRoi.width()) {
                    rBlackWhite = Bitmap.createBitmap(outRoi.width(), outRoi.height(), Bitmap.Config.RGB_565);
                }
                short[] pixels = blackWhitePixels;
                rBlackWhite.copyPixelsFromBuffer(ShortBuffer.wrap(pixels));

                Rect r = outRoi;
                // First pass, front side: a positive size from the upright check means the
                // orientation is correct. The original is rescaled to that width, keeping its
                // aspect ratio, for the second pass. Example: width 1700 to 1500 turns a height of
                // 700 into 617.
                if (front && imgWidth == 0) {
                    // --- Check for Upside-down FRONT
                    imgWidth = getImageSize565(pixels, r.width(), r.height(), true, false);
                    if (imgWidth > 0) {
                        if (orgImage == null) {
                            return rBlackWhite;
                        }

                        imagesWarnings.clear();
                        float ratio = (float) imgWidth / r.width();
                        float imgHeight = r.height() * ratio;
                        yPixels = toLumaBytes(Bitmap.createScaledBitmap(orgImage, imgWidth, (int) imgHeight, false), outRoi);
                    } else {
                        // The upright check failed, so the flipped check is tried. If that also
                        // fails, MICRLocate is added and the current image is returned. Otherwise
                        // the original is rotated 180 degrees, rescaled, and marked UpsideDown.
                        imgWidth = getImageSize565(pixels, r.width(), r.height(), true, true);
                        if (imgWidth <= 0 || orgImage == null) {
                            imagesWarnings.add("MICRLocate");
                            return rBlackWhite;
                        }
                        Matrix mflip = new Matrix();
                        mflip.postRotate(180f);
                        float ratio = (float) imgWidth / r.width();
                        float imgHeight = r.height() * ratio;
                        Bitmap outBmpFlip = Bitmap.createScaledBitmap(Bitmap.createBitmap(orgImage, 0, 0,
                                r.width(), r.height(), mflip, true), imgWidth, (int) imgHeight, false);
                        imagesWarnings.clear();
                        imagesWarnings.add("UpsideDown");
                        yPixels = toLumaBytes(outBmpFlip, outRoi);
                    }
                    // -------------------
                } else {
                    // Second pass on the front side: the image built from the resized or flipped
                    // pixels is the result.
                    if (front) {
                        return rBlackWhite;
                    }
                    // --- Check for wrong side REAR
                    if (getImageSize565(pixels, r.width(), r.height(), false, false) > 0
                            || getImageSize565(pixels, r.width(), r.height(), false, true) > 0) {
                        imagesWarnings.add("MICRLocate");
                        return rBlackWhite;
                    }
                    // A result other than NOT_TESTED ends processing, and only FAILED adds
                    // RearEndorsement. NOT_TESTED leads to a retry on the rotated image.
                    short paTest = testEndorsement(pixels, r.width(), r.height());
                    if (debugEnabled) {
                        String.format(Locale.US, "onConvertBWImage: testEndorsement %d", paTest);
                    }
                    if (paTest != RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED.getValue()) {
                        if (paTest == RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED.getValue()) {
                            imagesWarnings.add("RearEndorsement");
                        }
                        return rBlackWhite;
                    }
                    // --- Check for Upside-down REAR
                    if (orgImage == null) {
                        return rBlackWhite;
                    }

                    // The back side is rotated 180 degrees without rescaling, unlike the front
                    // flip.
                    Matrix mflip = new Matrix();
                    mflip.postRotate(180f);
                    Bitmap outBmpFlip = Bitmap.createBitmap(orgImage, 0, 0,
                            r.width(), r.height(), mflip, true);
                    imagesWarnings.clear();
                    imagesWarnings.add("UpsideDown");
                    yPixels = toLumaBytes(outBmpFlip, outRoi);
                }
                // Clearing orgImage makes the next pass take its final, returning branch.
                orgImage = null;
            }
        }
        catch (Exception e) {
            // Any failure adds SystemError and returns whatever black-and-white bitmap exists so
            // far.
            e.printStackTrace();
            imagesWarnings.add("SystemError");
        }
        return rBlackWhite;
    }

    /**
     * outROI is an output parameter set to the bitmap's full bounds. convertToBlackWhite relies on
     * it for every later width and height. On an exception this prints the stack trace and returns
     * null.
     */
    public final byte[] toLumaBytes(Bitmap bmp, Rect outROI) {
        try {
            // Convert to Y-Pixels
            outROI.set(0, 0, bmp.getWidth(), bmp.getHeight());
            int width = outROI.width();
            int height = outROI.height();
            int size = width*height;
            int colors[] = new int[size];
            bmp.getPixels(colors, 0, width, 0, 0, width, height);
            byte[] yPixels = new byte[size];
            setImagePixelsLuma(colors, width, height, yPixels);
            return yPixels;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Angle in degrees at center between the rays to current and previous
    public static double angleBetween(Point center, Point current, Point previous) {
        // The dot product of the two rays divided by the product of their lengths gives the
        // cosine. acos returns radians, and the constant converts them to degrees. Example: center
        // (0,0) with (10,0) and (0,10) gives 90.
        int dotX = (current.x - center.x) * (previous.x - center.x);
        int dotY = (current.y - center.y) * (previous.y - center.y);
        return Math.acos((dotX + dotY)
                / (Math.hypot(current.x - center.x, current.y - center.y) * Math.hypot(previous.x - center.x, previous.y - center.y))) * 57.29577951308232;
    }

    /**
     * Straight-line distance between the two points, used for edge lengths.
     */
    public static double distance(Point a, Point b) {


        return Math.hypot(b.x - a.x, b.y - a.y);
    }



    // JNI methods
    private static native void getPerspectiveTransform(int width, int height,
                                                         int tlx, int tly, int trx, int try_, int blx, int bly, int brx, int bry,
                                                         double[] m0, double[] m1);
    /**
     * Warps finalBmp into outBmp using the 3x3 array filled by getPerspectiveTransform; used for
     * ARGB_8888 bitmaps, with the 565 variant below for RGB_565.
     */
    private static native void doPerspectiveTransform(Bitmap finalBmp, Bitmap outBmp, double[] m);
    private static native void doPerspectiveTransform565(Bitmap finalBmp, Bitmap outBmp, double[] m);
    /**
     * Fills yScaled, sized yWidth*yHeight by detectCorners, from the full-size input buffer.
     */
    private static native void yuv2yScaled(byte[] yuv, byte[] yScaled, int imageWidth, int imageHeight, int yWidth, int yHeight);
    /**
     * Searches the given rectangle of the luma buffer and writes eight corner coordinates into
     * quad and two scores into the float array.
     */
    private static native void getCornersLuma(byte[] yPixels,
                                              int width, int height, int rectLeft, int rectTop, int rectWidth, int rectHeight, float[] pFocusAndLuma, int[] quad);
    /**
     * Returns a focus score for a luma buffer; convertToBlackWhite flags the front side below 64.
     */
    private static native int getFocusScore(byte[] luma, final int width, final int height);


    /**
     * Called with the front and flip flags to test orientation. A positive result is used as the
     * target width for rescaling the front side.
     */
    private static native int getImageSize565(short[] pixels, final int width, final int height, final boolean front, final boolean flip);
    /**
     * Returns a value compared against the RearEndorsementTest.IURearEndorsement codes for not
     * tested and failed.
     */
    private static native short  testEndorsement(short[] pixels, int widthi, int heighti);
    /**
     * Writes one luma byte per pixel from ARGB colour ints. Callers allocate yPixels as
     * width*height.
     */
    private static native void setImagePixelsLuma(int[] colors,  int width, int height, byte[] yPixels);
    /**
     * Fills the integral image that setImageBWAdaptive reads for the same luma buffer and size.
     */
    private static native int  setImageIntegral(byte[] yPixels, int[] integral_image, int width, int height);

    /**
     * Writes RGB_565 black-and-white pixels and returns the count that convertToBlackWhite divides
     * by the area to get darkness.
     */
    private static native int setImageBWAdaptive(byte[] yPixels, int[] inputPixels, short[] outputPixels, int width, int height, float factor);


    static {
        // Runs once when the class initializes, before any native method can be called. If the
        // library cannot be loaded, class initialization fails.
        System.loadLibrary("VIPLibrary");
    }
    
}
