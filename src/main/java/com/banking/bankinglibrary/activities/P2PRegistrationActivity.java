/*
 * Hosts the person-to-person registration fragment under a "pay people" title. The Up button is
 * enabled unless the screen was opened as a bottom navigation item, and it hides the keyboard
 * before normal Up handling.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class P2PRegistrationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Intent intent = getIntent();
        // A true extra marks the screen as a bottom navigation destination. The home button is
        // then disabled, so there is nothing to navigate up to.
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);

        //actionBar
        super.actionBar.setHomeEnabled(!inBackground);
        super.actionBar.setTitleResId(R.string.navigation_paypeople);

        setupLayout(R.layout.p2p_registration_activity_layout, new int[]{R.id.fragment_p2p_registration});

    }

    @Override
    public boolean onActionItemSelected(int menuItemId) {
        if (android.R.id.home == menuItemId) {
            // Hiding the keyboard first keeps it from staying on screen after the fragment's input
            // fields go away. The base class still handles the navigation itself.
            hideKeyboard();
        }
        return super.onActionItemSelected(menuItemId);
    }
}
