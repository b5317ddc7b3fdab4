/*
 * Settings screen built on SettingsActivityBase. onCreate reads whether the screen was opened from
 * the bottom navigation, which sets inBackground and disables the action bar home button, and
 * picks the logged-in or logged-out layout. The options menu hides the action bar for logged-out
 * users. onActivityResult handles result code 1001 carrying a Google Play services error code:
 * resolvable errors get the Play services dialog, and others get a non-cancelable confirmation
 * dialog. PlayServicesCancelListener routes cancellation of the Play services dialog to
 * onPlayServicesDialogCancelled, which does nothing.
 */
package com.banking.bankinglibrary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The Settings activity.
 */
public class SettingsActivity extends SettingsActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent callingIntent = getIntent();
        boolean isLaunchedFromDrawer = callingIntent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        // inBackground is true only for bottom-navigation launches; the extra defaults to false
        // when absent.
        this.inBackground = isLaunchedFromDrawer;

        // when launched from the bottom navigation menu the action bar back button is disabled.
        boolean enableHomeFromActionBar = !isLaunchedFromDrawer;
        this.actionBar.setHomeEnabled(enableHomeFromActionBar);

        int layoutId = R.layout.settings_activity;

        // logged-in users get their own layout
        if (AppSession.getInstance().isLoggedIn()) {
            layoutId = R.layout.settings_activity_login;
        }

        int[] fragmentIds = new int[]{R.id.fragment_settings};
        // Both layouts host the settings fragment under the same id.
        setupLayout(layoutId, fragmentIds);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu resource is supplied by the action bar; returning true lets the menu be
        // displayed.
        getMenuInflater().inflate(this.actionBar.getMenuResource(), menu);

        if (!AppSession.getInstance().isLoggedIn()) {
            // INVISIBLE hides the action bar for logged-out users while keeping its layout space.
            setActionBarVisibility(View.INVISIBLE);
        } else {
            setActionBarVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // This branches on the result code, not the request code; every other result code goes to
        // the superclass whatever the request.
        if (resultCode == 1001) {
            // Get Google play service errors
            if (data != null && data.hasExtra("GOOGLE_PLAY_ERROR_CODE_KEY")) {
                int errorCode = data.getIntExtra("GOOGLE_PLAY_ERROR_CODE_KEY", -1);
                // -1 is the default from getIntExtra, so it is treated as no error code and
                // nothing is shown.
                if (errorCode != -1) {
                    // A resolvable error shows Google's dialog with request code 1001, and
                    // cancelling it reaches the activity through PlayServicesCancelListener.
                    if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                        GoogleApiAvailability.getInstance()
                                .getErrorDialog(this, errorCode, 1001,
                                        new PlayServicesCancelListener(this)).show();
                    } else {
                        String title = Utils.getStringResource(R.string.error_dialog_title);
                        String message = Utils.getStringResource(R.string.notification_device_not_supported);
                        final DialogFragment exitDialog = ConfirmationDialogFragment.newInstance(title, message, null);
                        // Non-cancelable, so a back press or an outside touch does not dismiss the
                        // dialog.
                        exitDialog.setCancelable(false);
                        exitDialog.show(getSupportFragmentManager(), this.getClass().getName());
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public StaticNavigationItem getCurrentNavItem() {

        // TIN mode maps this screen to BMA_SETTINGS; otherwise it maps to SETTINGS.
        return AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_SETTINGS : StaticNavigationItem.SETTINGS;
    }

    public final void onPlayServicesDialogCancelled() {
        // intentionally empty
    }


    /**
     * A static nested class that holds the activity through an explicit field and skips the
     * callback when that field is null.
     */
    public static class PlayServicesCancelListener implements DialogInterface.OnCancelListener {

        public SettingsActivity activity;

        public PlayServicesCancelListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (this.activity != null) {
                notifyPlayServicesDialogCancelled(this.activity);
            }
        }
    }

    /**
     * Static relay to the activity's cancel handler; the activity must be non-null, which onCancel
     * checks before calling.
     */
    public static void notifyPlayServicesDialogCancelled(SettingsActivity activity) {
        activity.onPlayServicesDialogCancelled();
    }
}
