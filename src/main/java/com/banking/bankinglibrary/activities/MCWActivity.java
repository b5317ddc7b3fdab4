/*
 * Hosts the mobile cash fragment and relays activity-level input to it. Touches, the back key,
 * forced logout and fragment refreshes all go to the fragment captured in onAttachFragment, which
 * is dereferenced without null checks. While resumed, the activity is registered on the event bus.
 * There, an ExitEvent closes it unless it was opened from the bottom menu, and a ProceedEvent
 * moves on to QR setup. The QR session state is started in onStart.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MCWFragment;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.Subscribe;
import accounts.notifications.QrSessionState;
import mcwevents.ExitEvent;
import mcwevents.ProceedEvent;

/**
 *  Mobile Cash screen.
 */
@Deprecated
public class MCWActivity extends IFSActivityController {
    public final QrSessionState sessionManager = new QrSessionState();
    public MCWFragment fragment;
    /**
     * Tracks event-bus registration so that onResume and onPause register and unregister only once
     * per cycle.
     */
    public boolean registered;

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        return StaticNavigationItem.MOBILE_CASH;
    }

    @Override
    public void onForceLogout(final int id) {
        // Lets the fragment save its tracking state before the base logout runs.
        fragment.trackSaved();
        super.onForceLogout(id);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        fragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void refreshFragmentsState() {
        fragment.trackSaved();
        super.refreshFragmentsState();
    }

    @Override
    public void onAttachFragment(final Fragment f) {
        super.onAttachFragment(f);
        // Only the fragment attached to the mobile cash container is kept.
        if (R.id.fragment_mobile_cash_account == f.getId()) {
            fragment = (MCWFragment) f;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When opened from the bottom navigation menu, the header is hidden and onExit will not
        // finish the activity.
        inBackground = this.getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHeaderVisible(!inBackground);
        actionBar.setBackItemHidden(0);
        setActionBarVisibility(View.VISIBLE);

        setupLayout(R.layout.mcw_activity, new int[]{R.id.fragment_mobile_cash_account});
        Utils.markFeatureKnown("mcw_feature");
        AnalyticsTracker.trackActivityStart(this);
    }

    @Subscribe
    public void onExit(final ExitEvent ev) {
        if (!inBackground) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the fragment's back handling and the base key handling is skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            fragment.handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        AnalyticsTracker.endSession();
        if (registered) {
            registered = false;
            Utils.getEventBus().unregister(this);
        }
        super.onPause();
    }

    @Subscribe
    public void onProceed(final ProceedEvent ev) {
        // Moves on to QR setup and finishes this screen.
        Intent intent = new Intent(this, MCWQRSetupActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!registered) {
            Utils.getEventBus().register(this);
            registered = true;
        }
        AnalyticsTracker.trackSection(IfsAppSection.MCW);
    }

    @Override
    public void onStart() {
        super.onStart();
        sessionManager.start();
    }
}
