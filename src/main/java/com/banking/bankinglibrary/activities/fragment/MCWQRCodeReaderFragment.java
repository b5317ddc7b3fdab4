/*
 * Runs a camera preview with a QR-code detector and waits up to 30 seconds for a code whose URL
 * has non-blank interactionId and atmId query parameters. onResume starts the camera and a fresh
 * timeout handler, then gives the close button that handler; onPause stops the preview and cancels
 * the pending timeout. Results leave only through the shared event bus: QrScannedEvent on a valid
 * scan, QrTimeoutEvent when the delay passes, QrCloseEvent from the close button, and QrErrorEvent
 * if the camera fails to start.
 */
package com.banking.bankinglibrary.activities.fragment;

import busevents.QrCloseEvent;
import busevents.QrErrorEvent;
import busevents.QrScannedEvent;
import busevents.QrTimeoutEvent;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.qrcode.CameraSourcePreview;
import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

public class MCWQRCodeReaderFragment extends BankingBaseFragment {
    // scan code timeout
    private static final long SCAN_TIMEOUT_DELAY = 30000;

    // scan code timeout message id
    private static final int SCAN_TIMEOUT_MSG = 3;

    /**
     * Captured in onCreateView and later used to build the detector and the camera source.
     */
    public Context inflaterContext;

    public CameraSourcePreview cameraPreview;

    public Handler timeoutHandler;

    public final void announceCenterText() {
        if (null != rootView) {
            final AccessibilityManager manager = (AccessibilityManager)
                    rootView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // The centre text is announced only when accessibility is enabled.
            if (null != manager && manager.isEnabled()) {
                final View view = findView(R.id.qrcode_center_text);
                view.announceForAccessibility(Utils.getStringResource(R.string.mcw_qr_center_text));
            }

        }
    }

    public final void startCamera() {
        final BarcodeDetector.Builder builder = new BarcodeDetector.Builder(inflaterContext);
        final Detector<Barcode> detector = builder
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        // A new processor, and so a cleared scanned flag, is made each time the camera starts.
        detector.setProcessor(new MCWQRCodeReaderFragment.BarcodeProcessor());

        // first assumed screen to be the portrait mode
        int width = Utils.isLandscape() ? Utils.getScreenWidth() : Utils.getScreenHeight();
        int height = Utils.isLandscape() ? Utils.getScreenHeight() : Utils.getScreenWidth();

        final CameraSource config =
                new CameraSource.Builder(inflaterContext, detector)
                        .setFacing(0)
                        .setRequestedFps(15.0f)
                        .setRequestedPreviewSize(width, height)
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                        .build();

        try {
            // A start failure is posted on the bus as a camera error instead of being thrown.
            cameraPreview.start(config);
        } catch (IOException e) {
            Utils.getSharedEventBus().post(new QrErrorEvent(QRCodeErrorEnum.CAMERA_ERROR, e));
        }
    }

    public final void startTimeout() {
        // Each call replaces the handler. The message fires once after SCAN_TIMEOUT_DELAY unless
        // it is removed first.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (MCWQRCodeReaderFragment.SCAN_TIMEOUT_MSG == msg.what) {
                    Utils.getSharedEventBus().post(new QrTimeoutEvent());
                }
            }
        };
        timeoutHandler.sendEmptyMessageDelayed(MCWQRCodeReaderFragment.SCAN_TIMEOUT_MSG,
                MCWQRCodeReaderFragment.SCAN_TIMEOUT_DELAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        inflaterContext = inflater.getContext();

        rootView = inflater.inflate(R.layout.mcw_qrcode_reader_layout, container, false);

        cameraPreview = findView(R.id.preview_view);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraPreview.stop();
        // Removing the pending message stops a timeout from firing while paused.
        timeoutHandler.removeMessages(MCWQRCodeReaderFragment.SCAN_TIMEOUT_MSG);
    }

    @Override
    public void onResume() {
        super.onResume();

        startCamera();
        startTimeout();

        // Created after startTimeout, so the listener captures this resume's handler rather than
        // an earlier or null one.
        findView(R.id.qrcode_close_button).setOnClickListener(new CloseClickListener(timeoutHandler));

        announceCenterText();
    }

    public class BarcodeProcessor implements Detector.Processor<Barcode> {
        private static final String INTERACTION_TAG = "interactionId";

        private static final String ATM_TAG = "atmId";

        /**
         * Set once a valid code is found, after which later detections are ignored.
         */
        private boolean scanned;

        public final String extractQueryParam(final String url, final String tag) {
            String param = null;
            try {
                // Any parse failure leaves null, which the blank check below then rejects.
                param = Uri.parse(url).getQueryParameter(tag);
            } catch (Exception ex) {
                // consider the QR code invalid by validating the IDs below.
            }
            return param;
        }

        @Override
        public void receiveDetections(final Detector.Detections<Barcode> detections) {
            if (scanned || 0 == detections.getDetectedItems().size()) {
                return;
            }
            // Only the first detected item is read.
            final String qrString  = detections.getDetectedItems().valueAt(0).rawValue;

            final String id1 = extractQueryParam(qrString, BarcodeProcessor.INTERACTION_TAG);
            final String id2 = extractQueryParam(qrString, BarcodeProcessor.ATM_TAG);

            // A code lacking either id, such as a URL with only atmId, is ignored and scanning
            // goes on.
            if (Utils.isBlank(id1) || Utils.isBlank(id2)) {
                return;
            }
            scanned = true;

            // The timeout is cancelled before the result is posted, so a scan is not followed by a
            // timeout.
            timeoutHandler.removeMessages(MCWQRCodeReaderFragment.SCAN_TIMEOUT_MSG);

            Utils.getSharedEventBus().post(new QrScannedEvent(id1, id2));
        }

        @Override
        public void release() {
            // do nothing
        }
    }

    public static class CloseClickListener implements View.OnClickListener {
        public Handler handler;

        public CloseClickListener(final Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(View view) {
            // Cancels the pending timeout before posting the close event.
            handler.removeMessages(MCWQRCodeReaderFragment.SCAN_TIMEOUT_MSG);
            Utils.getSharedEventBus().post(new QrCloseEvent());
        }
    }
}
