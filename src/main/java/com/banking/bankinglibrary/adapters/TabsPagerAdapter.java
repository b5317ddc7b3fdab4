package com.banking.bankinglibrary.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.controller.AbstractTabFragment;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Tabs are shown in the order they were added, and that order decides the page positions.
	 */
	public List<TabSpec> tabs = new ArrayList<TabSpec>();
	public IFSActivityController activity;

    public TabsPagerAdapter(IFSActivityController activity,
			FragmentManager fm) {
		super(fm);
      this.activity = activity;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
    public CharSequence getPageTitle(int position) {
        // The page title is the tag given to addTab.
        return tabs.get(position).getTag();
    }

	@Override
	public Fragment getItem(int position) {
      TabSpec tab = tabs.get(position);
      // A fragment already registered with the activity under this tab id is reused; otherwise a
      // new one is created and registered. The fragment class must extend AbstractTabFragment.
      Fragment fragment = this.activity.getFragment(tab.getId());
      if (fragment == null) {
         fragment = Fragment.instantiate(this.activity, tab.getFragmentClass().getName(), tab.getArgs());
         activity.addFragment((AbstractTabFragment) fragment, tab.getId());
      }
		// A page view is tracked on every call, including when a cached fragment is returned; only
		// the deposit and check-history ids send a state.
		trackPageView(tab.getId());
		return fragment;
	}

   public void addTab(Class<?> fragmentClazz, String tag, int id, Bundle args) {
      TabSpec tabSpec = new TabSpec(fragmentClazz, tag, id, args);
      this.tabs.add(tabSpec);
   }
	
	public final void trackPageView(int fragmentId) {
		if(fragmentId == R.ResourceIds.deposit_fragment_id) {
			AnalyticsTracker.trackState(IfsAppState.RDC_MAIN);
		} else if(fragmentId == R.ResourceIds.checkhistory_fragment_id) {
			AnalyticsTracker.trackState(IfsAppState.RDC_CHECK_HISTORY);
		}
	}
}
