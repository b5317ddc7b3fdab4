/*
 * Hosts the RDC review-snap fragment with a fixed default orientation, no theme change and no
 * action bar navigation.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class ReviewSnapActivity extends IFSActivityController {

  @Override public int getDefaultOrientation() {
    return 6;
  }

  @Override
  public void applyTheme() {
    /* Empty method, no theme change here */
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Disable navigation on the action bar.
    actionBar.setNavigationEnabled(false);

    setupLayout(R.layout.rdc_reviewsnap_activity, new int[]{
        R.id.fragment_rdcreviewsnap
    });
  }
}
