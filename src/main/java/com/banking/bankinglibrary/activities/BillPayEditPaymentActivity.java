/*
 * Hosts the bill-pay edit-payment screen: it titles the action bar from a string resource and sets
 * a layout with the bill_pay_edit_payment_fragment container, leaving other action-bar settings to
 * the base controller.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayEditPaymentActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(Utils.getStringResource(R.string.bill_pay_edit_payment_title));
        setupLayout(R.layout.bill_pay_edit_payment, new int[]{R.id.bill_pay_edit_payment_fragment});
    }
}
