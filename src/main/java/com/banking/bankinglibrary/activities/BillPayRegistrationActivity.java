/*
 * Hosts bill-pay registration in one fragment container. It reports a navigation item that depends
 * on TIN mode and hides the home button when launched from the bottom navigation menu. It closes
 * the keyboard when home is pressed.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import app.session.AppSession;

public class BillPayRegistrationActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        return !AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BILLPAY : StaticNavigationItem.BMA_BILL_PAY;
    }

    @Override
    public boolean onActionItemSelected(int itemId) {
        // Only the home action hides the soft keyboard first; every item, home included, is then
        // handled by the base class and its result is returned.
        if (android.R.id.home ==itemId) {
            hideKeyboard();
        }
        return super.onActionItemSelected(itemId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so home stays enabled unless the launching intent marks this as a
        // bottom-navigation item.
        inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHomeEnabled(!inBackground);
        setupLayout(R.layout.billpay_registration_activity_layout,
            new int[]{R.id.fragment_billpay_registration});
    }
}
