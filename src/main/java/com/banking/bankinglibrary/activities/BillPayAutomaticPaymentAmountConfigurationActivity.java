/*
 * Shows the automatic payment amount screen. Unlike its sibling screens, it loads the layout
 * before setting the title, then enables the back button and makes the action bar visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayAutomaticPaymentAmountConfigurationActivity extends IFSActivityController{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.automatic_payment_amount_activity_layout, new int[]{R.id.automatic_payment_amount_fragment});
        actionBar.setTitle(R.string.automatic_payment_amount_title);
        actionBar.setBackEnabled(true);
        setActionBarVisibility(View.VISIBLE);
    }
}
