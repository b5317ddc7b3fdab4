package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;

public class SRTViewActivity extends IFSActivityController {

    /**
     * Returns the proper title string resource ID depending on the edit intent data
     * (if available). Defaults to the terminal_success_screen_title string resource
     * if not available.
     *
     * @return The proper title string resource ID.
     */
    public final int getTitleResource() {
        int titleResource = R.string.terminal_success_screen_title;

        Intent intent = getIntent();
        // Without the mode extra the success-screen title is kept.
        if (intent.hasExtra("EDIT_SUBSCRIPTION_MODE_KEY")) {
            try {
                // valueOf throws on a null or unknown name; the catch below logs it and keeps the
                // success-screen title.
                AppConstants.SRTScreenMode viewMode =
                        AppConstants.SRTScreenMode.valueOf(intent.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));

                // These four modes show existing transfer details. Any other mode keeps the
                // success title.
                if (AppConstants.SRTScreenMode.DETAILS == viewMode ||
                        AppConstants.SRTScreenMode.UPDATED == viewMode ||
                        AppConstants.SRTScreenMode.EXPIRED == viewMode ||
                        AppConstants.SRTScreenMode.UNEDITABLE == viewMode) {
                    titleResource = R.string.terminal_transfer_details_screen_title;
                }
            } catch (Throwable t) {
                Utils.logDebug("SRTViewActivity", "Failed parsing edit subscription mode: " + t.getMessage());
            }
        }

        return titleResource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actionBar.setHomeEnabled(true);

        // The same resource titles both the action bar and the activity.
        int titleStringResource = getTitleResource();
        // set the title for the action bar
        this.actionBar.setTitle(titleStringResource);
        // set the title of the activity
        this.setTitle(titleStringResource);

        int[] fragmentIds = new int[]{R.id.srt_view_fragment};
        setupLayout(R.layout.srt_view_activity_layout, fragmentIds);

        // show toolbar
        setActionBarVisibility(View.VISIBLE);
    }
}
