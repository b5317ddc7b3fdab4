/*
 * Hosts the payment details screen: it titles the action bar, enables home, passes 0 as the
 * display options, and sets a layout with the fragment_payment_details container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayPaymentDetailsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitleResource(R.string.bill_pay_payment_details_title);
        actionBar.setHomeEnabled(true);
        actionBar.setDisplayOptions(0);
        setupLayout(R.layout.bill_pay_payment_details_activity, new int[]{R.id.fragment_payment_details});
    }
}
