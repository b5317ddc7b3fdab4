package com.banking.bankinglibrary.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import accounts.notifications.DialogUtils;
import analytics.AnalyticsTracker;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.PushNotificationConditionEditorFragment;
import com.banking.bankinglibrary.activities.fragment.PushNotificationSettingsFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import listeners.SecondaryListener;

import java.lang.ref.WeakReference;

import state.EventTypeFormatter;

/**
 * An activity for handling push notification settings and conditions editing.
 */
public class PushNotificationActivity extends IFSActivityController
    implements SecondaryListener {

  /**
   * Dialog button listener that holds the activity only weakly, so a dialog that outlives the
   * activity does not keep it in memory.
   */
  public static class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Weak ref to the containing activity.
     */
    public final WeakReference<PushNotificationActivity> activityRef;

    /**
     * Constructs.
     *
     * @param activity the containing push notification activity.
     */
    public CancelClickListener(PushNotificationActivity activity) {
      activityRef =  new WeakReference<PushNotificationActivity>(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      PushNotificationActivity activity = activityRef.get();
      // If the activity is already gone, the click does nothing. Clearing dialogOpen first lets a
      // later service-unavailable message show a new dialog.
      if (null != activity) {
        activity.dialogOpen = false;
        activity.finishWithOk();
      }
    }
  } // End of class PushNotificationActivity.CancelClickListener.

  /**
   * Special handler for managing the messages sent across threads.
   */
  public static class MessageHandler extends Handler {
    /**
     * Weak ref to the containing activity.
     */
    public final WeakReference<PushNotificationActivity> activityRef;

    /**
     * Constructs.
     *
     * @param activity The containing activity.
     */
    public MessageHandler(PushNotificationActivity activity) {
      activityRef = new WeakReference<PushNotificationActivity>(activity);
    }

    /**
     * Code 1 finishes with the Play services error code carried in arg1. Code 2 shows the
     * service-unavailable dialog. Other codes, and any message arriving after the activity is
     * gone, are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
      PushNotificationActivity activity = activityRef.get();

      if (null != activity) {
        if (1 == msg.what) {
          activity.finishWithError(msg.arg1);
        } else if (2 == msg.what) {
          activity.showServiceUnavailableDialog();
        }
      }
    }
  } // End of class PushNotificationActivity.MessageHandler.

  /**
   * The main settings fragment.
   */
  public PushNotificationSettingsFragment settingsFragment;
  /**
   * The condition editor fragment.
   */
  public PushNotificationConditionEditorFragment conditionEditorFragment;
  /**
   * Special handler for handling messages across threads.
   */
  public MessageHandler handler;
  /**
   * Flag indicating that the dialog is open.
   */
  public boolean dialogOpen;
  /**
   * The state store.
   */
  public EventTypeFormatter stateStore;
  /**
   * Flag indicating that the activity is in edit mode.
   */
  public boolean localEditMode;

  /**
   * Posts code 2 instead of showing the dialog directly. The dialog is then shown on the thread
   * that built the handler, which is the main thread because the handler is built in onCreate or
   * onResume.
   */
  @Override
  public void onServiceUnavailable(String text, String alertVersion) {
    Message statusMessage = new Message();
    statusMessage.what = 2;
    handler.sendMessage(statusMessage);
  }

  /**
   * Checks the status of the google play services framework.
   *
   * @return connection result error code.
   */
  public final int checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    // Any result other than SUCCESS is both returned and posted as code 1, so a failure also
    // finishes the activity.
    final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (ConnectionResult.SUCCESS != resultCode) {
      // Report the error through the handler.
      Message statusMessage = new Message();
      statusMessage.what = 1;
      statusMessage.arg1 = resultCode;
      handler.sendMessage(statusMessage);
    }
    return resultCode;
  }

  /**
   * Finishes the activity with the google play services error code as result.
   *
   * @param reason reason for resolution failure.
   */
  public final void finishWithError(int reason) {
    Intent result = new Intent();
    result.putExtra("GOOGLE_PLAY_ERROR_CODE_KEY", reason);
    // Callers see a Play services failure as result code 1001, with the code under
    // GOOGLE_PLAY_ERROR_CODE_KEY, not as RESULT_CANCELED.
    setResult(1001, result);
    finish();
  }

  /**
   * Empty callback; the dialog onClick listener finishes the activity.
   */
  @Override
  public void onDialogClosed() {
    // Empty method.
  }

  /**
   * Puts up the alert dialog that finishes the activity when dismissed.
   */
  public final void showServiceUnavailableDialog() {
    // dialogOpen stops repeated service-unavailable messages from stacking dialogs. Only the
    // dialog's button or finishWithOk clears it.
    if (!dialogOpen) {
      DialogInterface.OnClickListener listener = new CancelClickListener(this);
      DialogUtils.showAlertWithListener(
              this,
            R.string.error_dialog_title,
            R.string.notification_service_unavailable,
            listener
      );
      dialogOpen = true;
    }
  }

  /**
   * Finish the activity with 'OK.'
   */
  public final void finishWithOk() {
    dialogOpen = false;
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * Helper method used to configure the activity when the subfragments are attached.
   *
   * @param fragment attached to activity.
   */
  public void onAttachFragment(Fragment fragment) {
    // Fragments are matched by container id. Each field stays null until its fragment attaches,
    // and onCreate wires them only when both are set.
    if (R.id.fragment_push_notification_settings == fragment.getId()) {
      settingsFragment = (PushNotificationSettingsFragment) fragment;
    } else if (R.id.fragment_condition_editor == fragment.getId()) {
      conditionEditorFragment = (PushNotificationConditionEditorFragment) fragment;
    }
  }

  /**
   * Configures the activity and initializes the view properties.
   *
   * @param savedInstanceState activity-wide saved state information.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final int id = R.layout.push_notification_activity;
    final int[] fragIds = new int[2];
    fragIds[0] = R.id.fragment_push_notification_settings;
    fragIds[1] = R.id.fragment_condition_editor;
    setupLayout(id, fragIds);

    actionBar.setTitleResId(R.string.notifications_screen_title);
    setActionBarVisibility(View.VISIBLE);

    // Reset the dialog flag.
    dialogOpen = false;
    // Start in local edit mode.
    localEditMode = true;

    // The handler must exist before checkPlayServices below, which posts to it on failure.
    if (null == handler) {
      handler = new MessageHandler(this);
    }

    // Create the state store. It will be populated a bit later.
    stateStore = new EventTypeFormatter();

    // Check the saved instance state.
    if (null != savedInstanceState) {
      // Saved values replace the defaults set above; a missing key reads as false.
      localEditMode = savedInstanceState.getBoolean("LOCAL_EDIT_MODE");
      dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
      stateStore.restoreState(savedInstanceState);
    }
    // Check to see if google play services are available.
    final int gps = checkPlayServices();
    // Without Play services, edit mode is forced off even if saved state had it on. The queued
    // code 1 message will then finish the activity.
    if (ConnectionResult.SUCCESS != gps) {
      localEditMode = false;
    }

    // Both fragments must have attached during setupLayout. If either is missing, nothing is wired
    // and edit mode is not applied to them.
    if ((null != conditionEditorFragment) && (null != settingsFragment)) {
      // Preserve the state of the edit mode.
      conditionEditorFragment.setActive(localEditMode);
      // Cross-connect the two fragments.
      conditionEditorFragment.setListener(settingsFragment);
      settingsFragment.setAccountsSource(stateStore);
      settingsFragment.setConditionEditorListener(conditionEditorFragment);
      settingsFragment.setSecondaryListener(this);
      // Set whether the settings part is visible/active.
      settingsFragment.setSettingsVisible(localEditMode);
    }
    AnalyticsTracker.trackActivityStart(this);
  }

  /**
   * Clean up the activity on the way out.
   */
  public void onDestroy() {
    // Nulled after release so a later save skips the store.
    if (null != stateStore) {
      stateStore.release();
      stateStore = null;
    }
    super.onDestroy();
    AnalyticsTracker.endSession();
  }

  @Override
  public void onPause() {
    // Drop the handler while paused.
    handler = null;
    super.onPause();
  }

  public void onResume() {
    super.onResume();

    if (null == handler) {
      handler = new MessageHandler(this);
    }
  }


  /**
   * Keys must match those read back in onCreate.
   */
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("LOCAL_EDIT_MODE", localEditMode);
    outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
    if (null != stateStore) {
      // Ensure the state store saves its state for recovery.
      stateStore.saveState(outState);
    }
  }

}
