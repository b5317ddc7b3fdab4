/*
 * Hosts the quick access settings screen in one fragment container and titles the header from a
 * string resource. The action bar is shown only to a logged-in user, decided when the options menu
 * is built. The analytics session ends on each pause and restarts with a state track on each
 * resume, so every visible period is reported separately.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import analytics.AnalyticsTracker;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Activity hosting the Quick Access settings.
 */
public class QuickAccessActivity extends IFSActivityController {

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupLayout(R.layout.quick_access_activity, new int[]{
        R.id.fragment_quick_access
    });

    // Set the action bar on the view.
    String title = Utils.getStringResource(R.string.qb_text);
    // TextUtils.isEmpty is true for null too, so a missing or empty string keeps the title the
    // base controller set instead of blanking it.
    if (! TextUtils.isEmpty(title)) {
      actionBar.setTitleText(title);
    }

    actionBar.setHeaderVisible(true);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(actionBar.getMenuResId(), menu);

    // Hide the action bar when the user is not logged in.
    if (! AppSession.getInstance().isLoggedIn()) {
      setActionBarVisibility(View.INVISIBLE);
    } else {
      setActionBarVisibility(View.VISIBLE);
    }

    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsTracker.endSession();
  }

  public void onResume() {
    super.onResume();
    AnalyticsTracker.trackActivityStart(this);
    AnalyticsTracker.trackState(IfsAppState.TRACK_QUICKBALANCE_SETTINGS);
  }

}
