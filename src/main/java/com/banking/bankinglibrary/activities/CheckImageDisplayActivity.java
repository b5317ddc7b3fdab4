/*
 * Shows check images for an account. Callers build the launch intent with createIntent. onCreate
 * hides the title and picks the tablet layout when grid mode is enabled; both layouts use the same
 * fragment container. Each resume starts analytics tracking and records the check-image state, and
 * each pause ends the analytics session.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

/**
 * Activity that contains a CheckImageDisplayFragment
 */
public class CheckImageDisplayActivity extends IFSActivityController {

    /**
     * Readers of this intent must use the same keys: "KEY_ACCOUNT_ID" for the account number and
     * "KEY_POSITION" for the position.
     */
    public static Intent createIntent(String accountNumber, int position, Context context) {
        Intent intent = new Intent(context, CheckImageDisplayActivity.class);
        intent.putExtra("KEY_ACCOUNT_ID", accountNumber);
        intent.putExtra("KEY_POSITION", position);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setShowTitle(false);
        int layout = R.layout.check_display_activity;
        if(isGridEnabled()){
            layout = R.layout.check_display_activity_tab;
        }
        setupLayout(layout, new int[]{R.id.fragment_checkimagedisplay});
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
        AnalyticsTracker.trackState(IfsAppState.CHECK_IMAGE);
    }
    @Override
    public int getActivityType(){
        return 13;
    }
}
