/*
 * Screen that inflates one fragment container with the toolbar home button disabled, and hides the
 * keyboard when the home action arrives.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class XSellActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        toolbarHelper.setHomeEnabled(false);
        inflateLayout(R.layout.activity_xsell, new int[]{R.id.fragment_xsell}, true);
    }

    @Override
    public boolean onActionItemSelected(int id) {
        // Hiding the keyboard does not consume the event; super still handles every id.
        if (android.R.id.home == id) {
            hideKeyboard();
        }
        return super.onActionItemSelected(id);
    }
}
