/*
 * Shows the screen for users not registered for person-to-person payments. The home button is
 * enabled only when the screen was not opened from the bottom navigation menu. An analytics
 * session is started on each resume and ended on each pause.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

public class P2PUnregisteredActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        int layout = R.layout.p2p_unregistered_activity;
        IFSActivityController.isGridEnabled();

        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra shows the home button.
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);

        //action bar
        super.actionBar.setHomeEnabled(!inBackground);
        super.actionBar.setTitleResId(R.string.navigation_paypeople);

        int[] fragments = {R.id.fragment_p2p_unregistered};
        super.setupLayout(layout, fragments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking starts after super.onResume and ends after super.onPause, so each visible
        // period counts as one analytics session.
        AnalyticsTracker.trackActivityStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }
}
