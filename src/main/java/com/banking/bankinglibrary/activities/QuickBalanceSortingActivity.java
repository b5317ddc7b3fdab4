package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import analytics.AnalyticsTracker;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.QuickBalanceSortingFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import events.SortingDisabledEvent;

/**
 * Hosts account sorting. The editing flag decides which action bar item, start or done, is
 * offered, and it survives recreation through saved state.
 */
public class QuickBalanceSortingActivity extends IFSActivityController {

  /** Was the activity in edit mode? */
  public boolean editing;

  /**
   * Helper method used to tie the action bar state to the state of the QB in edit mode.
   *
   * @param animate whether switch should be animated.
   */
  public final void updateSortingUi(boolean animate) {
    // Exactly one of the two items is visible and enabled: done while editing, start otherwise.
    actionBar.setItemVisible(R.id.qb_done_sorting, editing);
    actionBar.setItemEnabled(R.id.qb_done_sorting, editing);
    actionBar.setItemVisible(R.id.qb_start_sorting, ! editing);
    actionBar.setItemEnabled(R.id.qb_start_sorting, ! editing);
    QuickBalanceSortingFragment sortingFrag =
            (QuickBalanceSortingFragment) getSupportFragmentManager().findFragmentById(
                    R.id.fragment_quick_balance_sort);
    // The fragment may not be attached yet; then only the action bar changes.
    if (null != sortingFrag) {
      sortingFrag.onEditToggled(editing, animate);

    }
  }


  /**
   * Responds to selection of an item in the action bar.
   *
   * @param itemId resource id for the menu item.
   * @return true if the item was handled here, otherwise the result of the base class.
   */
  @Override
  public boolean onActionItemSelected(int itemId) {
    // Leaving edit mode animates, but entering it does not.
    if (R.id.qb_done_sorting == itemId) {
      editing = false;
      updateSortingUi(true);
      return true;
    }
    if (R.id.qb_start_sorting == itemId) {
      editing = true;
      updateSortingUi(false);
      return true;
    }
    return super.onActionItemSelected(itemId);
  }


  /**
   * Configures the activity and initializes the view widgets.
   *
   * @param savedInstanceState activity-wide saved state information.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupLayout(R.layout.quick_balance_sorting_activity, new int[]{
        R.id.fragment_quick_balance_sort
    });

    // Set the action bar on the view.
    String title = Utils.getStringResource(R.string.qb_account_order_label);
    if (! TextUtils.isEmpty(title)) {
      actionBar.setTitleText(title);
    }

    // onCreateOptionsMenu inflates whatever menu resource is set here, so the light or dark menu
    // must be chosen before the menu is built.
    if (ColorContainer.getInstance().assetIsLight()) {
      actionBar.setMenuResId(R.menu.ab_qb_sort_menu);
    } else {
      actionBar.setMenuResId(R.menu.ab_qb_sort_menu_dark);
    }

    actionBar.setHeaderVisible(true);


    // Restored before updateSortingUi so the saved mode shows at once; it defaults to false.
    if (null != savedInstanceState) {
      editing = savedInstanceState.getBoolean("QB_EDIT_STATE", false);
    }

    // Update on the UI.
    updateSortingUi(false);
  }


  /**
   * Adds the activity-wise menu items back onto the given menu.
   *
   * @param menu the menu to place the items onto.
   * @return always true.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(actionBar.getMenuResId(), menu);
    // Hides the action bar after every inflation, whatever the login state.
    setActionBarVisibility(View.INVISIBLE);
    return true;
  }


  /**
   * Handles the case where Quick Balance should be disabled in the middle of the interaction.
   *
   * @param disabledEvent event that toggled the action bar visibility.
   */
  @Subscribe
  public void onQuickBalanceDisabled(SortingDisabledEvent disabledEvent) {
    // Hides both items but leaves editing unchanged, so a later updateSortingUi call shows one of
    // them again.
    actionBar.setItemVisible(R.id.qb_done_sorting, false);
    actionBar.setItemEnabled(R.id.qb_done_sorting, false);
    actionBar.setItemVisible(R.id.qb_start_sorting, false);
    actionBar.setItemEnabled(R.id.qb_start_sorting, false);
  }


  /** Unregisters from events. */
  public void onPause() {
    // Registration is held only between onResume and onPause, so SortingDisabledEvent is handled
    // only while this screen is resumed.
    Utils.getSharedEventBus().unregister(this);
    super.onPause();
    AnalyticsTracker.endSession();
  }


  /** Registers for events. */
  public void onResume() {
    Utils.getSharedEventBus().register(this);
    super.onResume();
    AnalyticsTracker.trackActivityStart(this);
    AnalyticsTracker.trackState(IfsAppState.TRACK_QUICKBALANCE_ACCOUNT_SORTING);
  }


  /**
   * Saves the edit state of the screen.
   *
   * @param outState where to stow the state information.
   */
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("QB_EDIT_STATE", editing);
  }

}
