/*
 * Hosts the screen for editing a payee's details by setting the title from a string resource, a
 * layout with one fragment container and a visible action bar.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayEditPayeeDetailsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(Utils.getStringResource(R.string.bill_pay_edit_payee_screen_title));
        setupLayout(R.layout.bill_pay_edit_payee_details_activity,
                new int[]{R.id.bill_pay_edit_payee_details_fragment});
        setActionBarVisibility(View.VISIBLE);
        // Runs on every onCreate, including recreation after rotation, so the feature is marked
        // each time the screen is built.
        Utils.markFeatureKnown("edit_payee_feature");
    }
}
