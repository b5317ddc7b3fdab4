/*
 * Hosts the bill-pay disclosures screen. onCreate reads whether the screen was opened from the
 * bottom navigation menu, sets up the action bar, and sets a layout with no fragment ids. It then
 * pushes a BillPayDisclosuresFragment that carries the current title. The navigation item it
 * reports depends on whether the session's TIN mode is on.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BillPayDisclosuresFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import app.session.AppSession;

public class BillPayDisclosuresActivity extends IFSActivityController {

    public final void showDisclosuresFragment() {
        BillPayDisclosuresFragment billPayDisclosures = new BillPayDisclosuresFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the title as it stands at this point in onCreate, under the
        // "SCREEN_TITLE" key.
        bundle.putString("SCREEN_TITLE", getTitleText());
        billPayDisclosures.setArguments(bundle);
        addFragmentToBackStack(billPayDisclosures, R.id.bill_pay_disclosures_fragment);
    }

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        // Outside TIN mode this reports BILLPAY; only with TIN mode enabled does it report
        // BMA_BILL_PAY.
        return !AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BILLPAY : StaticNavigationItem.BMA_BILL_PAY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is true only when the launching intent sets it, and it defaults to false; a
        // true value hides the home button on the next line.
        inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHomeEnabled(!inBackground);
        actionBar.setDisplayOptions(0);
        setupLayout(R.layout.bill_pay_disclosures_activity, null);
        // Called after setupLayout, so the layout is in place before the fragment is added to
        // bill_pay_disclosures_fragment.
        showDisclosuresFragment();
    }
}
