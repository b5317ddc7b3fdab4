/*
 * Shows an SSO error screen. It inflates a grid or phone layout that hosts the error fragment,
 * themes the toolbar, and wires the close icon to back navigation. The passed title is shown only
 * on the phone layout, and getScreenType reports 7.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import theme.ThemeColors;

/**
 * The activity showing SSO errors.
 */

public class SSOErrorActivity extends IFSActivityController {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts host the same fragment id; only the layout resource differs.
        if (isGridEnabled()) {
            inflateLayout(R.layout.sso_error_activity_tab, new int[]{R.id.fragment_sso_error}, true);
        } else {
            inflateLayout(R.layout.sso_error_activity, new int[]{R.id.fragment_sso_error}, true);
        }

        Toolbar toolbar = findViewById(R.id.sso_toolbar);
        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor());
        toolbar.setTitleTextColor(ThemeColors.getTextColor());
        toolbar.getOverflowIcon().setTint(ThemeColors.getTextColor());

        ImageView close = findViewById(R.id.close_icon);
        close.setColorFilter(ThemeColors.getTextColor());

        close.setOnClickListener(this::onCloseClicked);

        final Intent intent = getIntent();
        // The launching intent must carry an extras bundle; the title key itself may be absent.
        Bundle extras = intent.getExtras();
        String title = extras.getString("KEY_SSO_WEBVIEW_TITLE");
        TextView titleTextView = findViewById(R.id.toolbar_title);
        // Grid layouts always get the fixed header string in the action bar, even when a title was
        // passed. Phone layouts show a non-empty passed title in the toolbar text view and
        // otherwise fall back to the header string.
        if (!TextUtils.isEmpty(title) && !isGridEnabled()) {
            titleTextView.setText(title);
        } else {
            this.actionBar.setTitle(R.string.IFF_Header_Text);
        }
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getScreenType() {
        return 7;
    }
}
