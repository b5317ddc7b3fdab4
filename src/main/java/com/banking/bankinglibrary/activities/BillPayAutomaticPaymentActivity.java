/*
 * Shows the automatic payments screen. It sets the title, lets the base controller load the layout
 * with its automatic payments fragment, and then makes the action bar visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayAutomaticPaymentActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.bill_pay_automatic_payment_screen_title);

        setupLayout(R.layout.bill_pay_automatic_payments_activity, new int[]{R.id.bill_pay_automatic_payments_fragment});
        setActionBarVisibility(View.VISIBLE);
    }
}
