/*
 * Hosts the purchase rewards offer list and marks REWARDS as the current navigation item. The home
 * button is enabled only when the screen was not opened from the bottom navigation menu. Every
 * resume records the offers state and the rewards section in analytics, and every pause ends the
 * session.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import analytics.AnalyticsTracker;

public class PRListActivity extends IFSActivityController {


    @Override
    public StaticNavigationItem getCurrentNavItem(){
        // The base controller uses this to know which static navigation entry the screen belongs
        // to.
        return StaticNavigationItem.REWARDS;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout = R.layout.purchase_reward_activity;
        Intent intent = getIntent();
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);

        //actionBar
        super.actionBar.setHomeEnabled(!inBackground);

        // Unlike the other rewards screens, no title resource is set here.
        int[] fragments = {R.id.fragment_PRList};
        super.setupLayout(layout, fragments);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state and section are sent on every resume, not only on creation. Coming back from
        // an offer detail screen therefore records the offers view again.
        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.PR_OFFERS);
        AnalyticsTracker.trackSection(IfsAppSection.PR);
    }

}
