/*
 * Shows the rewards cash-back fragment under the rewards title, with no behavior of its own beyond
 * the layout setup.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class PRCashBackActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.actionBar.setTitleResId(R.string.navigation_rewards);
        int layout = R.layout.pr_cashback_activity;
        int[] fragments = {R.id.fragment_PRCashBack};
        super.setupLayout(layout, fragments);
    }
}
