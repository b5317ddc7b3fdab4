/*
 * Hosts the adaptive conversion screen in the frame listed to setupLayout, with a fixed title and
 * up indicator and no navigation drawer, and reports the screen state to analytics on each resume.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class AdaptiveConversionActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.adaptive_conversion_activity, new int[]{R.id.fragment_adaptive_conversion});
        actionBar.setTitleResId(R.string.NavBarTitle_AdaptiveConversion);
        actionBar.setNavigationEnabled(false);
        actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.TRACK_ADAPTIVE_CONVERSION);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        // Back never goes to a previous screen here: it logs out and returns false instead of
        // passing the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public boolean onActionItemSelected(int itemResId) {
        int id = android.R.id.home;
        // Pressing home hides the keyboard first, and the base class still handles the item
        // afterwards.
        if (id == itemResId) {
            hideKeyboard();
        }
        return super.onActionItemSelected(itemResId);
    }
}
