/*
 * Shows the automatic payment date screen with a back-enabled action bar and reports its visible
 * time to analytics. Tracking starts on every resume, and the analytics session ends on every
 * pause.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;

public class BillPayAutomaticPaymentDateActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.bill_pay_automatic_payment_date_activity, new int[]{R.id.bill_pay_automatic_payment_date_fragment});
        actionBar.setTitle(Utils.getStringResource(R.string.bill_pay_payment_date_title));
        actionBar.setBackEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endSession in onPause, so each time the screen is in the foreground,
        // tracking is started and ended once.
        AnalyticsTracker.trackActivityStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }
}
