package com.banking.bankinglibrary.wearplugin.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import accounts.notifications.PreferencesHelper;
import app.session.AppSession;

/**
 * Quick balance on the watch (Quick Access): one switch for the watch's permission
 * ("isWearPermissionEnabled", which the watch's requests are checked against). Turning it on needs
 * a logged-in user; it then saves this user as the quick balance user and fetches the token, as a
 * permission request from the watch does.
 */
public class AndroidWearSettingsActivity extends IFSActivityController {
    public SwitchMaterial wearSwitch;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.wear_settings_activity, new int[0]);
        actionBar.setTitleText(Utils.getStringResource(R.string.qb_android_wear));
        actionBar.setHeaderVisible(true);

        wearSwitch = findViewById(R.id.wear_permission_switch);
        statusText = findViewById(R.id.wear_permission_status);
        wearSwitch.setOnClickListener(v -> onSwitchChanged(wearSwitch.isChecked()));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void onSwitchChanged(boolean enabled) {
        final QuickBalanceHelper helper = QuickBalanceHelper.getInstance();
        if (!enabled) {
            PreferencesHelper.putBoolean("isWearPermissionEnabled", false);
        } else if (!helper.isQuickBalanceConfigEnabled() || !helper.isWearEnabled()) {
            statusText.setText(R.string.qb_feature_disabled_message);
        } else if (!AppSession.getInstance().isLoggedIn()) {
            statusText.setText(R.string.login_to_enable_qb_message);
        } else {
            PreferencesHelper.putBoolean("isWearPermissionEnabled", true);
            helper.saveEnabledId();
            helper.fetchAuthToken();
            helper.persistRegDdState();
        }
        wearSwitch.setChecked(PreferencesHelper.getBoolean("isWearPermissionEnabled"));
        if (enabled == wearSwitch.isChecked()) {
            refresh();
        }
    }

    public final void refresh() {
        wearSwitch.setChecked(PreferencesHelper.getBoolean("isWearPermissionEnabled"));
        statusText.setText(QuickBalanceHelper.getInstance().getWearStatus());
    }
}
