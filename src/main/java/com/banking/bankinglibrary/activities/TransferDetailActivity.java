/*
 * Screen that shows one fragment container under the terminal success title. It reports the
 * TRANSFER_SUCCESS state on every resume and ends the analytics session on pause.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

public class TransferDetailActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarHelper.setTitleResource(R.string.terminal_success_screen_title);
        setupLayout(R.layout.transferdetail_activity,
                new int[]{R.id.fragment_transferdetail});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with trackActivityStart in onResume, so each visible stretch is tracked as one
        // session.
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.TRANSFER_SUCCESS);
    }
}
