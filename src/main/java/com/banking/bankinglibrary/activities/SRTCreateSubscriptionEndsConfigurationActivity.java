/*
 * Builds the subscription "Ends" configuration screen around a single fragment, titles the action
 * bar from the ends label resource, enables the home button and shows the toolbar.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Subscription "Ends" configuration activity.
 */
public class SRTCreateSubscriptionEndsConfigurationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] fragmentIds = new int[]{R.id.srt_create_subscription_ends_configuration_fragment};
        setupLayout(R.layout.srt_create_subscription_ends_configuration_activity_layout, fragmentIds);

        // modify action bar
        // set title
        String ends = Utils.getStringResource(R.string.srt_ends_label);
        // An empty resource string leaves the action bar title unchanged rather than setting a
        // blank title.
        if (!TextUtils.isEmpty(ends)) {
            this.actionBar.setTitle(ends);
        }

        this.actionBar.setHomeEnabled(true);

        // show toolbar
        setActionBarVisibility(View.VISIBLE);
    }
}
