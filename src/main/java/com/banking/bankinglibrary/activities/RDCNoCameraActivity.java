/*
 * Hosts the RDC no-camera fragment in the grid or plain layout and hides the header when launched
 * as a bottom navigation item. It reports BMA_RDC or RDC as its navigation item depending on TIN
 * mode.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

public class RDCNoCameraActivity extends IFSActivityController {

  @Override public StaticNavigationItem getCurrentNavItem() {
    // The TIN mode flag is read on every call, so the item follows the current session.
    StaticNavigationItem nav =
            AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_RDC
                    : StaticNavigationItem.RDC;
    return nav;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final int tabDisplayed = IFSActivityController.isGridEnabled() ?
            R.layout.rdc_no_camera_activity_tab :
            R.layout.rdc_no_camera_activity;

    // Hide the header when opened as a bottom navigation item.
    final Intent intent = getIntent();
    // A missing extra reads as false, which leaves the header visible.
    inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",
            false);
    actionBar.setHeaderVisible(!inBackground);

    setupLayout(tabDisplayed, new int[]{
        R.id.fragment_noCamera
    });
  }
}
