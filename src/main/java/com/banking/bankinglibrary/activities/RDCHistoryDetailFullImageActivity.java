/*
 * Shows the full-size check image fragment under the history detail title, in the grid or plain
 * layout, with its own default orientation.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class RDCHistoryDetailFullImageActivity extends IFSActivityController {

  public RDCHistoryDetailFullImageActivity() {
    super();
  }

  @Override public int getDefaultOrientation() {
    // Replaces the base default with a constant. ReviewSnapActivity returns the same value.
    return 6;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Grid mode picks the _tab layout. Both layouts must contain
    // check_history_detail_full_image_fragment.
    final int tabDisplayed = IFSActivityController.isGridEnabled() ?
            R.layout.rdc_check_history_detail_full_image_activity_tab :
            R.layout.rdc_check_history_detail_full_image_activity;
    actionBar.setTitleResId(R.string.Title_Check_History_Detail);
    setupLayout(tabDisplayed, new int[]{
        R.id.check_history_detail_full_image_fragment
    });
    actionBar.setHeaderVisible(true);
  }

}
