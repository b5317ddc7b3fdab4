/*
 * Shows the RDC check history detail fragment in the grid or plain layout, with a fixed title and
 * a visible header.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class RDCHistoryDetailActivity extends IFSActivityController {

  public RDCHistoryDetailActivity() {
    super();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Grid mode picks the _tab layout. Both layouts must host check_history_detail_fragment,
    // because that one id is passed to setupLayout.
    final int tabDisplayed = IFSActivityController.isGridEnabled() ?
            R.layout.rdc_check_history_detail_activity_tab :
            R.layout.rdc_check_history_detail_activity;
    actionBar.setTitleResId(R.string.Title_Check_History_Detail);
    setupLayout(tabDisplayed, new int[]{
        R.id.check_history_detail_fragment
    });
    actionBar.setHeaderVisible(true);
  }
}
