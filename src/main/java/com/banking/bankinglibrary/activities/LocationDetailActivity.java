/*
 * Sets the detail title and lays out the detail fragment container. For a logged-in session it
 * also shows the bottom navigation bar when the base controller provides one.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import app.session.AppSession;

/**
 * Activity which will show the details for the chosen atm/branch.
 */
public class LocationDetailActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitleResId(R.string.locations_detail_screen_title);
        setupLayout(R.layout.location_detail_activity, new int[]{R.id.fragment_location_detail});

        // bottomNav may be null, so it is checked before being shown.
        if (AppSession.getInstance().isLoggedIn() && this.bottomNav != null) {
            this.bottomNav.setVisibility(View.VISIBLE);
        }
    }
}
