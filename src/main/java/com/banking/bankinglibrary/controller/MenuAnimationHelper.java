/*
 * Places the slide menu and its grid of menu items according to the activity's current
 * orientation. configureForOrientation hands the stored grid click listener to the TabNavigator
 * singleton and builds the menu adapter. It also creates slide-in and slide-out listeners that
 * re-anchor this view against the slide menu as the menu appears or disappears.
 * setGridClickListener has to run before configureForOrientation, because the listener reaches
 * TabNavigator only there; a later call leaves TabNavigator holding the earlier value.
 */
package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.utils.Utils;

import navigation.NavigationDelegate;

import accounts.notifications.NavBarMenu;
import accounts.notifications.VisibilityAnimationListener;

import app.tabs.TabNavigator;

import slider.SliderEventListener;
import slider.SliderMenu;

public class MenuAnimationHelper extends RelativeLayout implements SliderMenu {
    /**
     * Passed to TabNavigator on each configureForOrientation call, and null until
     * setGridClickListener assigns it.
     */
    public NavigationDelegate gridClickListener;
    /**
     * Starts false and is read by getMenuState; only a direct write to this public field changes
     * it.
     */
    public boolean menuState = false;
    /**
     * configureForOrientation rebuilds this pair for landscape or portrait; with any other
     * orientation value an earlier pair stays in place.
     */
    public VisibilityAnimationListener slideOutAnimation;
    public VisibilityAnimationListener slideInAnimation;

    public MenuAnimationHelper(Context context) {
        super(context);
    }

    public MenuAnimationHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuAnimationHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void configureForOrientation(int orientation, Activity activity) {
        final View slidemenu = activity.findViewById(R.id.slidemenu);
        final TabNavigator tabNavigator = TabNavigator.getInstance();
        tabNavigator.setNavigationDelegate(gridClickListener);
        final GridView menuGrid = activity.findViewById(R.id.logingrid);
        final MenuAdapter menuAdapter = tabNavigator.createTabView(1006);
        // The orientation argument is not consulted; the branch is chosen from the activity's live
        // configuration.
        int orientationData = activity.getResources().getConfiguration().orientation;
        if(orientationData == Configuration.ORIENTATION_LANDSCAPE){
            Animation slideIn = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_in_from_bottom);
            // Re-anchoring waits for the end of the slide-in, so this view moves beside the menu
            // only once the menu has fully arrived.
            slideInAnimation = new VisibilityAnimationListener(slideIn, slidemenu, View.VISIBLE) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)MenuAnimationHelper.this.getLayoutParams();
                    // A subject of 0 clears a RelativeLayout rule, so this removes the right-edge
                    // pin rather than setting it.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.slidemenu);
                    // Editing the rules alone does not relayout; setLayoutParams makes the parent
                    // lay this view out again.
                    MenuAnimationHelper.this.setLayoutParams(layoutParams);
                }
            };

            Animation slideOut = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_out_to_bottom);
            slideOutAnimation = new VisibilityAnimationListener(slideOut, slidemenu, View.GONE){
                @Override
                public void onAnimationStart(Animation animation) {
                    // Pinning back to the parent's right edge at the start of the slide-out docks
                    // this view before the menu reaches GONE and the LEFT_OF anchor is dropped.
                    super.onAnimationStart(animation);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)MenuAnimationHelper.this.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    MenuAnimationHelper.this.setLayoutParams(layoutParams);
                }
            };

            // Landscape shows the optional items and leaves the grid's column count as it was.
            menuAdapter.setMenuItems(NavBarMenu.getOptionalItems());

        } else if(orientationData == Configuration.ORIENTATION_PORTRAIT){
            Animation slideIn = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_in_from_bottom);
            // Portrait mirrors landscape on the vertical axis: ABOVE the menu while it is shown,
            // pinned to the parent's bottom while it hides.
            slideInAnimation = new VisibilityAnimationListener(slideIn, slidemenu, View.VISIBLE){
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)MenuAnimationHelper.this.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.slidemenu);
                    MenuAnimationHelper.this.setLayoutParams(layoutParams);
                }
            };
            Animation slideOut = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_out_to_bottom);
            slideOutAnimation = new VisibilityAnimationListener(slideOut, slidemenu, View.GONE){
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)MenuAnimationHelper.this.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    MenuAnimationHelper.this.setLayoutParams(layoutParams);
                }
            };

            // One column per secondary item puts them all in a single row; for example, four items
            // give four columns.
            menuGrid.setNumColumns(NavBarMenu.getSecondaryItems().size());

            menuAdapter.setMenuItems(NavBarMenu.getSecondaryItems());
        }
        // Runs for every orientation; when the orientation is neither landscape nor portrait, the
        // adapter is attached without any items set here.
        menuGrid.setAdapter(menuAdapter);
    }

    public boolean getMenuState() {
        return menuState;
    }

    @Override
    public void setGridClickListener(NavigationDelegate listener) {
        this.gridClickListener = listener;
    }

    public void setSliderEventChangeListener(SliderEventListener listener) {
    }

    public void setToDefaultState() {

    }

    public void setMenuState(boolean open) {

    }
}
