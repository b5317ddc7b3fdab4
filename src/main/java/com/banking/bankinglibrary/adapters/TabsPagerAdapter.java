/*
 * Serves tab pages to a pager from TabSpec entries that addTab appends in order. getItem first
 * asks the activity for a fragment already registered under the tab id, and only instantiates and
 * registers one when none exists. setPrimaryItem sends an analytics state through trackPageView
 * when the displayed page object changes.
 */
package com.banking.bankinglibrary.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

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
	 * Page order follows insertion order, and getCount and getPageTitle read this list.
	 */
	public List<TabSpec> tabs = new ArrayList<TabSpec>();
	public IFSActivityController activity;
	/**
	 * The page object last tracked. It is compared by reference, so repeated calls for the same
	 * page send nothing.
	 */
	private Object trackedItem;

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
        return tabs.get(position).getTag();
    }

	@Override
	public Fragment getItem(int position) {
      TabSpec tab = tabs.get(position);
      // Reusing the fragment the activity already registered avoids a second instance for the same
      // tab id.
      Fragment fragment = this.activity.getFragment(tab.getId());
      if (fragment == null) {
         // The fragment is built by class name with the tab's args, then registered under its id
         // so the lookup above finds it next time. The class must extend AbstractTabFragment or
         // the cast fails.
         fragment = Fragment.instantiate(this.activity, tab.getFragmentClass().getName(), tab.getArgs());
         activity.addFragment((AbstractTabFragment) fragment, tab.getId());
      }
		return fragment;
	}

	// A page view is tracked when a page becomes the displayed one; only the deposit and
	// check-history ids send a state.
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object != trackedItem) {
			trackedItem = object;
			trackPageView(tabs.get(position).getId());
		}
	}

   public void addTab(Class<?> fragmentClazz, String tag, int id, Bundle args) {
      TabSpec tabSpec = new TabSpec(fragmentClazz, tag, id, args);
      this.tabs.add(tabSpec);
   }
	
	public final void trackPageView(int fragmentId) {
		// Any other fragment id sends no state.
		if(fragmentId == R.id.deposit_fragment_id) {
			AnalyticsTracker.trackState(IfsAppState.RDC_MAIN);
		} else if(fragmentId == R.id.checkhistory_fragment_id) {
			AnalyticsTracker.trackState(IfsAppState.RDC_CHECK_HISTORY);
		}
	}
}
