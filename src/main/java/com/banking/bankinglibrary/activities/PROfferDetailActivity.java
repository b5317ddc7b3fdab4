/*
 * Shows the details of one purchase reward offer under the rewards title. On resume it records the
 * offer detail state and rewards section in analytics, on pause it ends the session, and the Up
 * button hides the keyboard before the base class handles it.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

public class PROfferDetailActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.actionBar.setTitleResId(R.string.navigation_rewards);
        int layout = R.layout.offer_detail_activity;
        int[] fragment = {R.id.fragment_PROfferDetail};
        super.setupLayout(layout,fragment);
    }

    @Override
    public boolean onActionItemSelected(int menuItemId) {
        if (android.R.id.home == menuItemId) {
            // The keyboard is closed before super handles Up, so it does not stay open over the
            // previous screen.
            hideKeyboard();
        }
        return super.onActionItemSelected(menuItemId);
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
        // Sent on every resume, so returning to this screen counts as another detail view.
        AnalyticsTracker.trackState(IfsAppState.PR_OFFER_DETAILS);
        AnalyticsTracker.trackSection(IfsAppSection.PR);
    }
}
