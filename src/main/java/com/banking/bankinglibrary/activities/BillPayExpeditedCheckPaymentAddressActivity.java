/*
 * Hosts the overnight-check address screen for expedited bill payments: it sets a layout with one
 * fragment container, then titles the action bar, enables its home button and makes it visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayExpeditedCheckPaymentAddressActivity extends IFSActivityController {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.bill_pay_expedited_check_payment_address_acitivity_layout,
            new int[]{R.id.bill_pay_expedited_check_payment_address_fragment});
        actionBar.setTitleResource(R.string.bill_pay_expedited_payments_overnight_check_address_title);
        actionBar.setHomeEnabled(true);
        setActionBarVisibility(FrameLayout.VISIBLE);
    }
}
