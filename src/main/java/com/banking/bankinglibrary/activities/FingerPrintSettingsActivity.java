/*
 * Hosts the biometric settings screen, titled by BiometricUtils when it returns a non-empty title.
 * The options menu also controls the action bar: it is invisible while the session is not logged
 * in and visible once it is. Analytics tracking starts on each resume, and the session ends on
 * each pause.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;

import app.session.AppSession;
import analytics.AnalyticsTracker;

/**
 * @function description:finger print settings activity
 */
public class FingerPrintSettingsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.fingerprint_settings_activity,new int[]{R.id.fragment_fingerprint_settings});

        String title = BiometricUtils.getBiometricTitle(getApplicationContext());
        // A null or empty title leaves the action bar's existing title in place.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        actionBar.setHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu comes from the resource id held by the action bar; visibility is then set on
        // each menu creation from the current login state.
        getMenuInflater().inflate(actionBar.getMenuResource(), menu);
        if (!AppSession.getInstance().isLoggedIn()) {
            setActionBarVisibility(FrameLayout.INVISIBLE);
        } else {
            setActionBarVisibility(FrameLayout.VISIBLE);
        }
        // Always returns true so the menu is displayed, whatever the login state.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
    }
}
