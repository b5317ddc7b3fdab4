/*
 * Backs a tabbed pager with a list of tab specs built through addTab. Positions follow the order
 * in which tabs were added. Each page's fragment comes from the controller's cache by tab id; it
 * is created from the tab's class and arguments only when absent, then registered with the
 * controller so later calls return the same instance.
 */
package com.banking.bankinglibrary.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {
    public List<TabSpec> tabs;
    public IFSActivityController controller;

    //~ Constructors ================================================================================
    public TabFragmentAdapter2(IFSActivityController controller, FragmentManager fm) {
        super(fm);

        this.tabs = new ArrayList<>();
        this.controller = controller;
    }
    //~ Public methods ==============================================================================
    // Number of tabs
    @Override
    public int getCount() {
        return tabs.size();
    }

    // Title of the tab at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        TabSpec tab = tabs.get(position);
        return tab.getTag();
    }

    // Returns the controller's cached fragment for the tab, creating and registering it on first use
    @Override
    public Fragment getItem(int index) {
        TabSpec tab = tabs.get(index);
        Fragment fragment;
        if ((fragment = controller.getFragment(tab.getId())) == null) {
            // The controller serves as the Context, and the new fragment is cast to
            // AbstractTabFragment, so every tab class must extend it.
            fragment = Fragment.instantiate(controller, tab.getFragmentClass()
                    .getName(), tab.getArgs());
            controller.addFragment((AbstractTabFragment) fragment, tab.getId());
        }
        return fragment;
    }

    public void addTab(Class<?> fragment, String tag, int id, Bundle args) {
        TabSpec tab = new TabSpec(fragment, tag, id, args);
        tabs.add(tab);
    }

    /**
     * Compares canonical class names ignoring case and returns the first match's position; with no
     * match it returns 0, the same as the first tab.
     */
    public int getTabPosition(Class<?> tabClass) {
        int i = 0;
        for (TabSpec tab : tabs) {
            if(tab.getFragmentClass().getCanonicalName().equalsIgnoreCase(tabClass.getCanonicalName())){
               return i;
            }
            ++i;
        }
        return 0;
    }
}
