/*
 * Shows the screen that sets how automatic payments end, titled and with a visible action bar.
 * Analytics tracking starts on every resume and ends on every pause.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import analytics.AnalyticsTracker;

public class BillPayAutomaticPaymentEndConfigurationsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.bill_pay_automatic_payment_end_configuration_title);

        setupLayout(R.layout.bill_pay_automatic_payment_end_configurations, new int[]{R.id.bill_pay_automatic_payment_end_configurations_fragment});
        setActionBarVisibility(View.VISIBLE);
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
