/*
 * Hosts the SRT subscription configuration fragment, titled with the frequency label when that
 * string is non-empty, with the header and action bar shown.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class SRTCreateSubscriptionConfigurationActivity extends IFSActivityController {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupLayout(R.layout.srt_create_subscription_configuration_activity_layout, new int[]{
        R.id.srt_create_subscription_configuration_fragment
    });

    String title = Utils.getStringResource(R.string.srt_frequency_label);
    // A null or empty label keeps the previous title.
    if(!TextUtils.isEmpty(title)) {
      actionBar.setTitleText(title);
    }
    actionBar.setHeaderVisible(true);
    // The action bar is made visible after setupLayout has built the layout.
    setActionBarVisibility(View.VISIBLE);
  }

}
