/*
 * Runs the mobile cash QR scanner and turns each scanner event into a result for the activity that
 * started it. While resumed it listens on the event bus. A decode returns RESULT_OK with
 * interactionId and atmId, or result code 11 with DOUBLE_SCAN_ERROR_EVENT when the interaction id
 * equals the last one saved in preferences. Reader errors and timeouts return code 11 with their
 * own extras, and a close returns RESULT_CANCELED. The back key opens the QR setup screen instead,
 * and the screen is kept on while this activity's window is showing.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.Subscribe;
import accounts.notifications.PreferencesHelper;
import mcwevents.DecodeEvent;
import mcwevents.ReaderErrorEvent;
import mcwevents.ScannerCloseEvent;
import mcwevents.ScannerTimeoutEvent;

/**
 * The activity for capturing QR code.
 */
public class MCWQRCodeCaptureActivity extends IFSActivityController {
    public boolean registered;
    /**
     * Restored from the saved state, and cleared when a dialog confirmation event arrives.
     */
    public boolean dialogOpen;

    public final void saveLastInteractionId(String interactionId) {
        PreferencesHelper.putString("LastUsedInteractionId", interactionId);
    }

    public final void returnDoubleScanError() {
        Intent intent = new Intent();
        intent.putExtra("DOUBLE_SCAN_ERROR_EVENT", Boolean.TRUE);
        setResult(11, intent);
        finish();
    }

    /**
     * With no saved id, nothing counts as a duplicate. Example: with "A" saved, scanning "A" gives
     * true and scanning "B" gives false.
     */
    public final boolean isDuplicateScan(DecodeEvent ev) {
        String lastInteractionId = PreferencesHelper.getString("LastUsedInteractionId");
        return lastInteractionId != null && lastInteractionId.equals(ev.getInteractionId());
    }

    public final void returnScanResult(DecodeEvent ev) {
        Intent intent = new Intent();
        intent.putExtra("interactionId", ev.getInteractionId());
        intent.putExtra("atmId", ev.getAtmId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitleResId(R.string.mcw_qrcode_capture_screen_title);
        actionBar.setNavigationEnabled(false);
        setActionBarVisibility(View.VISIBLE);

        dialogOpen = false;
        registered = false;
        if (savedInstanceState != null) {
            dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupLayout(R.layout.mcw_qrcode_capture_activity, new int[]{R.id.fragment_qrcode_reader});

        AnalyticsTracker.trackActivityStart(this);
    }

    /*
     * QR Code scanner event handlers
     */
    @Subscribe
    public void onDialogConfirmationEvent(DialogConfirmationEvent ev) {
        dialogOpen = false;
        finish();
    }

    @Subscribe
    public void onHandleDecodeEvent(final DecodeEvent ev) {
        // Vibrates for 200 ms on every decode, before the duplicate check.
        Utils.vibrate(this, 200L);
        if (isDuplicateScan(ev)) {
            returnDoubleScanError();
        } else {
            // The id is saved before the result is returned, so a later scan of the same code is
            // rejected as a double scan.
            saveLastInteractionId(ev.getInteractionId());
            returnScanResult(ev);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back swaps this screen for the setup screen and consumes the key; no explicit result
            // is set on this path.
            startActivity(new Intent(this, MCWQRSetupActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (registered) {
            registered = false;
            Utils.getEventBus().unregister(this);
        }

        AnalyticsTracker.endSession();

        super.onPause();
    }

    @Subscribe
    public void onQRCodeReaderErrorEvent(ReaderErrorEvent ev) {
        Intent intent = new Intent();
        // The reader error is passed as its enum name.
        intent.putExtra("LOCAL_READER_ERROR_EVENT", ev.getError().name());
        setResult(11, intent);
        finish();
    }

    @Subscribe
    public void onQRCodeScannerCloseEvent(ScannerCloseEvent ev) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Subscribe
    public void onQRCodeScannerTimeoutEvent(ScannerTimeoutEvent ev) {
        Intent intent = new Intent();
        intent.putExtra("LOCAL_TIMEOUT_EVENT", true);
        setResult(11, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!registered) {
            Utils.getEventBus().register(this);
            registered = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps dialogOpen across recreation; onCreate reads it back under the same key.
        outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
    }
}
