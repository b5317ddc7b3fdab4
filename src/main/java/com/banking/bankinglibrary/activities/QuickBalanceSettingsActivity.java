/*
 * Hosts the quick balance device settings fragment, titles the header from a string resource, and
 * shows the action bar only to a logged-in user when the menu is built. On pause it attaches
 * itself to the shared session timeout manager, zeroes the elapsed count and restarts the timer,
 * then ends the analytics session. On resume it restarts tracking under the device settings state.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import accounts.notifications.SessionTimeoutManager;
import analytics.AnalyticsTracker;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class QuickBalanceSettingsActivity extends IFSActivityController {

  // Session settings for device
  public final SessionTimeoutManager deviceSettings = SessionTimeoutManager.getInstance();

  public QuickBalanceSettingsActivity() {
    super();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupLayout(R.layout.qb_settings_activity, new int[]{
        R.id.fragment_qb_settings
    });

    // Set the action bar on the view.
    String title = Utils.getStringResource(R.string.qb_current_device);
    // A null or empty string keeps the base title.
    if (! TextUtils.isEmpty(title)) {
      actionBar.setTitleText(title);
    }

    actionBar.setHeaderVisible(true);
  }

  @Override
  public void onStart() {
    super.onStart();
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

  // For device pause/resume of timer
  @Override
  public void onPause() {
    super.onPause();
    // The listener is set before the elapsed count is reset and the timer restarted, so the fresh
    // timer runs with this activity attached.
    deviceSettings.setListener(this);
    deviceSettings.resetElapsed();
    deviceSettings.restartTimer();
    AnalyticsTracker.endSession();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker.trackActivityStart(this);
    AnalyticsTracker.trackState(IfsAppState.TRACK_QUICKBALANCE_DEVICE_SETTINGS);
  }
}
