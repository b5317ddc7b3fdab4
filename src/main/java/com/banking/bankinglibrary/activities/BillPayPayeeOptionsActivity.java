/*
 * Hosts the payee options screen: it titles the action bar with the payee details title, sets a
 * layout with one fragment container, and makes the action bar visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayPayeeOptionsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitleResource(R.string.bill_pay_payee_details_screen_title);
        setupLayout(R.layout.bill_pay_payee_options_activity, new int[]{R.id.bill_pay_payee_options_fragment});
        setActionBarVisibility(FrameLayout.VISIBLE);
    }
}
