package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.banking.bankinglibrary.controller.BankingBaseFragment2;

import org.json.JSONException;
import org.json.JSONObject;

import accounts.notifications.PreferencesHelper;
import support.MiSnapUtils;

/**
 * Fills the intent of the MiSnap check capture (job settings: the side, auto or manual capture;
 * the tutorials still to show; flash) and keeps what the capture hands back (tutorials seen).
 */
public final class SubscriptionEventListener {

    private static final String[] TUTORIALS = {MiSnapUtils.AUTO_TUTORIAL, MiSnapUtils.MANUAL_TUTORIAL, MiSnapUtils.CHECK_BACK_TUTORIAL};

    private SubscriptionEventListener() {
    }

    public static Intent addCaptureExtras(Activity activity, Intent intent, int side) {
        try {
            intent.putExtra(MiSnapUtils.JOB_SETTINGS, new JSONObject()
                    .put("MiSnapDocumentType", side == 1002 ? "CheckBack" : "CheckFront").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent captureIntent = BankingBaseFragment2.isAutoCaptureEnabled()
                ? MiSnapUtils.buildAutoCaptureIntent(intent, false)
                : MiSnapUtils.buildManualCaptureIntent(intent, false);
        for (String tutorial : TUTORIALS) {
            captureIntent.putExtra(tutorial, PreferencesHelper.getBooleanWithDefault(tutorial, true));
        }
        return captureIntent.putExtra(MiSnapUtils.FLASH_SUPPORTED,
                activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
    }

    /** Keeps the tutorial switches a capture handed back, so a tutorial seen is not shown again. */
    public static void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        for (String tutorial : TUTORIALS) {
            if (intent.hasExtra(tutorial)) {
                PreferencesHelper.putBoolean(tutorial, intent.getBooleanExtra(tutorial, true));
            }
        }
    }
}
