package com.banking;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services' barcode detection, which the vision library hands each camera frame to (the JVM host has
 * no Play services): the QR code in the frame's grayscale image is read with ZXing. Named in a test's
 * {@code @Config(shadows = PlayServicesBarcodes.class)}.
 */
@Implements(BarcodeDetector.class)
public class PlayServicesBarcodes {

    @Implementation
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer gray = frame.getGrayscaleImageData().duplicate();
        gray.rewind();
        byte[] luminance = new byte[width * height];
        gray.get(luminance);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            found.put(0, barcode);
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        return found;
    }

    @Implementation
    public boolean isOperational() {
        return true;
    }

    @Implementation
    public void release() {
    }
}
