/*
 * Hosts the e-bill enrollment screen: it sets a layout with the ebill_enrollment_fragment
 * container, titles the action bar with the e-bill label, enables the home button and makes the
 * action bar visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayEBillEnrollmentActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.ebill_enrollment_acitivity_layout,
            new int[]{R.id.ebill_enrollment_fragment});
        actionBar.setTitleResource(R.string.bill_pay_ebill_label);
        actionBar.setHomeEnabled(true);
        setActionBarVisibility(FrameLayout.VISIBLE);
    }
}
