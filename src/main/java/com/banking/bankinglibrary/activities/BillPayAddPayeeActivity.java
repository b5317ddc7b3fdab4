/*
 * Shows the add-payee screen. The base controller loads the layout and its add-payee fragment
 * under the add-payee title, and this activity adds no further logic.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayAddPayeeActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.Add_payee_screen_title);

        setupLayout(R.layout.bill_pay_add_payee_activity, new int[] { R.id.fragment_addpayee });
    }
}
