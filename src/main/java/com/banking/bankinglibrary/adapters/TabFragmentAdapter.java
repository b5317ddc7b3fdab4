package com.banking.bankinglibrary.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of tabs is the page position used both by the pager and by the TabLayout labels.
 */
public class TabFragmentAdapter extends FragmentStateAdapter {
  public final List<TabSpec> tabs;
  public final IFSActivityController activity;

  public TabFragmentAdapter(IFSActivityController container) {
    super(container);
    this.activity = container;
    tabs = new ArrayList<>();
  }

  // add a fragment for the tab view pager. The associated TabLayout must be created
  // from the createTabMediator method
  public void addTab(Class<?> clazz, String tag, int title, Bundle args) {
    // The created fragment is registered with the activity under the id; the tag is the tab's title.
    TabSpec tab = new TabSpec(clazz, tag, title, args);
    this.tabs.add(tab);
  }

  public TabLayoutMediator createTabMediator(TabLayout layout, ViewPager2 pager) {
    return new TabLayoutMediator(layout, pager,
            (tab, position) -> bindTab(tab, position));
  }

  private void bindTab(TabLayout.Tab tab, int position) {
    TabSpec info = tabs.get(position);
    // A null spec gets an empty title; a position past the end of the list throws. The callers
    // hand the tab's shown title in as the spec's tag (the id only registers the fragment).
    tab.setText(info == null ? "" : info.getTag());
  }

  /*
   * Creates the fragment for the tab at the given index
   */
  @Override
  public Fragment createFragment(int index) {
    Fragment create = null;
    TabSpec info = tabs.get(index);
    if ( info != null  && info.getFragmentClass() != null) {
      Class<?> clazz = info.getFragmentClass();
      String className = clazz.getName();
      // Created through the FragmentManager's factory, the same one it uses when it recreates
      // fragments.
      FragmentManager fm = activity.getSupportFragmentManager();
      FragmentFactory factory = fm.getFragmentFactory();
      create = factory.instantiate(activity.getClassLoader(), className);
      // Arguments are set before the fragment is attached; the class must extend
      // AbstractTabFragment, or the cast below throws.
      create.setArguments(info.getArgs());
      activity.addFragment((AbstractTabFragment) create, info.getId());
    } else {
      // A missing spec or a spec without a class cannot produce a page.
      throw new IllegalStateException("Fragment info not found for position "+index);
    }
    return create;
  }

  @Override
  public int getItemCount() {
    return tabs.size();
  }
}
