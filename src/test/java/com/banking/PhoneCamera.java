package com.banking;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import camera.DeviceCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's back camera (a device, which Robolectric's camera only records calls to): while its preview runs, each
 * picture held in front of it (camera.DeviceCamera, the run's input) comes as one frame (NV21, the preview size,
 * checked for 15 times a second) in the next buffer the app queued, as a camera does for setPreviewCallbackWithBuffer;
 * the other camera stand-ins likewise take each picture once. Named in a test's
 * {@code @Config(shadows = {PhoneCamera.class, PhoneCamera.Display.class})}, with the camera's info added
 * (ShadowCamera.addCameraInfo).
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    private final List<byte[]> queued = new ArrayList<>();
    private boolean running;

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        if (!running) {
            running = true;
            nextFrame();
        }
    }

    @Override
    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        synchronized (queued) {
            queued.add(buffer);
        }
    }

    private void nextFrame() {
        new Handler(Looper.getMainLooper()).postDelayed(this::frame, 1000 / 15);
    }

    private void frame() {
        if (!isPreviewing() || isReleased()) {
            running = false;
            return;
        }
        byte[] buffer;
        synchronized (queued) {
            buffer = DeviceCamera.seesSomething() && !queued.isEmpty() ? queued.remove(0) : null;
        }
        if (buffer != null) {
            Camera.Size size = getParameters().getPreviewSize();
            fill(buffer, size.width, size.height, DeviceCamera.takePicture());
            invokePreviewCallback(buffer);
        }
        nextFrame();
    }

    /** The picture, fitted into the frame on a white ground: its luminance, then neutral colour. */
    private static void fill(byte[] nv21, int width, int height, byte[] picture) {
        BufferedImage inView;
        try {
            inView = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage gray = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        double scale = Math.min(width / (double) inView.getWidth(), height / (double) inView.getHeight()) * 0.8;
        int w = (int) (inView.getWidth() * scale);
        int h = (int) (inView.getHeight() * scale);
        g.drawImage(inView, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        byte[] luminance = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
        System.arraycopy(luminance, 0, nv21, 0, width * height);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
    }

    /** The phone's display: a surface view's surface is created once the view is on screen. */
    @Implements(SurfaceView.class)
    public static class Display extends ShadowSurfaceView {
        @Override
        @Implementation
        protected void onAttachedToWindow() {
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }
}
