/*
 * Hosts the e-bill management screen by titling the action bar from a string resource and setting
 * a layout with the bill_pay_manage_ebill_fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayManageEBillActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(Utils.getStringResource(R.string.bill_pay_ebill_title));
        setupLayout(R.layout.bill_pay_manage_ebill, new int[]{R.id.bill_pay_manage_ebill_fragment});
    }
}
