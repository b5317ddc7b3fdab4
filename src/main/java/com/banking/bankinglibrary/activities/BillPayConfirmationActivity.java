/*
 * Shows the bill pay confirmation screen under the success title and reports it to analytics while
 * it is in the foreground.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

public class BillPayConfirmationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.terminal_success_screen_title);

        setupLayout(R.layout.bill_pay_confirmation_activity, new int[]{R.id.bill_pay_confirmation_fragment});
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics session that onResume started, once per pause.
        AnalyticsTracker.endSession();
    }

}
