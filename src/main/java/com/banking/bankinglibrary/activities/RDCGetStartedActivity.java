/*
 * Opens the RDC start screen, choosing the grid or plain layout and hiding the header when
 * launched as a bottom navigation item. The navigation item it reports depends on TIN mode.
 * Analytics tracks the main RDC state on each resume.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import analytics.AnalyticsTracker;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * Activity that presents the initial menu for the RDC workflow.
 */
public class RDCGetStartedActivity extends IFSActivityController {

  @Override public StaticNavigationItem getCurrentNavItem() {
    // TIN mode gives BMA_RDC and otherwise RDC. The flag is read on every call, so the result
    // follows the current session.
    StaticNavigationItem nav =
            AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_RDC
                    : StaticNavigationItem.RDC;
    return nav;
  }

  @Override
  public boolean onActionItemSelected(int item) {
    // A home press closes the keyboard first, then the base class handles the navigation.
    if ( android.R.id.home == item ) {
      hideKeyboard();
    }
    return super.onActionItemSelected(item);
  }

  /**
   * Method for configuring the layout for the view.
   *
   */
  public final void configureLayout() {
    final int tabDisplayed = IFSActivityController.isGridEnabled() ?
            R.layout.rdc_getstarted_activity_tab :
            R.layout.rdc_getstarted_activity;
    final Intent intent = getIntent();
    // The extra defaults to false, so an intent without it shows the header.
    inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
    actionBar.setHeaderVisible(!inBackground);
    setupLayout(tabDisplayed, new int[]{
        R.id.fragment_rdcgetstarted
    });
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    configureLayout();
  }

  public void onPause() {
    super.onPause();
    AnalyticsTracker.endSession();
  }

  public void onResume() {

    super.onResume();
    AnalyticsTracker.trackActivityStart(this);
    AnalyticsTracker.trackState(IfsAppState.RDC_MAIN);
  }

}
