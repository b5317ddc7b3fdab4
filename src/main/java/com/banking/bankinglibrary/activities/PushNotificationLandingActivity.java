package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.session.AppSession;
import app.navigation.NavigationHelper;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.Utils;
import compat.NotificationChannelRegistry;
import routing.RouterInterface;
import events.PendingActionEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Entry point for notification taps. Opens the requested item, or the login screen when the
 * user is not logged in.
 */
public class PushNotificationLandingActivity extends PushNotificationLandingBase {

  /**
   * Recognises and opens deep links from notifications.
   */
  public RouterInterface deepLinkChecker;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.push_notification_landing_activity);
    Utils.logDebug("PushNotificationLandingActivity", "Launching PushNotificationLandingActivity");
  }

  /**
   * Routing runs on every resume and always ends with finish(), so this screen never stays
   * visible. A notification action is checked first, then a deep link, then a plain launch.
   */
  @Override
  public void onResume() {
    super.onResume();
    final Intent intent = getIntent();

    //---check the intent when activity is resumed
    if (intent.hasExtra("actions")) {
      // Cancel this notification
      if (intent.hasExtra("NOTIFICATION_ID_KEY")) {
        // hasExtra is checked first, so 9999 is only returned if the extra is present but not an
        // int.
        final int id = intent.getIntExtra("NOTIFICATION_ID_KEY", 9999);
        NotificationChannelRegistry.getInstance(this).cancel(id);
      }
      String identifier = intent.getStringExtra("actions");

      // With an empty identifier, the notification is still cancelled and the activity still
      // finishes, but nothing opens.
      if (!TextUtils.isEmpty(identifier)) {

        //---if not logged in, go to login screen.
        if (AppSession.getInstance().isLoggedIn()) {
          Item item = NavigationHelper.getShortcutItem(identifier);
          // Go to the navigation manager with the item and that should take
          // care of the rest.
          NavigationManager.INSTANCE.navigateToItem(this, item);
        } else {
          // Enqueue the pending action
          EventBus.getDefault().postSticky(new PendingActionEvent(identifier));
          // The pending action is posted before the login screen starts.
          startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
      }
    } else if (deepLinkChecker.matches(intent)) {

      //---if already logged in, open the deep link.
      if (AppSession.getInstance().isLoggedIn()) {
        deepLinkChecker.openDeepLink(this);
      } else {
        // Enqueue the pending action
        EventBus.getDefault().postSticky(new PendingActionEvent("ON_DOT_NOTIFICATION"));
        // A deep link queues the fixed ON_DOT_NOTIFICATION action, not the link itself.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
      }
    } else {
      //---presuming already logged in
      if (AppSession.getInstance().isLoggedIn()) {
        Utils.logDebug("PushNotificationLandingActivity", "Already logged in.");
      } else {
        // ---else show the login screen
        Utils.logDebug("PushNotificationLandingActivity", "Not logged in.");
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
      }
    }

    finish();
  }
}
