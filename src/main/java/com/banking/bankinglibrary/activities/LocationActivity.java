/*
 * Shows branches and ATMs through a LocationFragment, while a presenter supplied by setPresenter
 * drives refreshes and searches and this activity keeps the header in step. Before any layout is
 * built, onCreate sends the user to the attribution screen if attribution has not been accepted.
 * The current-location, list and map header items are enabled from the loading flag the fragment
 * reports, and the list/map toggle follows the presenter's list mode. The search field is picked
 * up from the action bar's custom view only in onRequestDone; until then, search-related calls do
 * nothing. Analytics sessions open on resume and end on pause.
 */
package com.banking.bankinglibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.LocationFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;
import attribution.AttributionHelper;
import listeners.LocationRetryListener;
import app.session.AppSession;

/**
 * Activity that shows branches and ATMs on a map or in a list. It is the view driven by the location presenter.
 */
public class LocationActivity extends IFSActivityController implements LocationFragment.ActivityCallback {

    /**
     * Set in onCreate and hidden when the search field is tapped.
     */
    public Button searchThisAreaButton;
    /**
     * Stays null until onRequestDone finds the field in the action bar's custom view.
     */
    public EditText searchField = null;
    /**
     * Supplied through setPresenter. Every use is null-checked, so the header and actions still
     * work without a presenter.
     */
    public LocationRetryListener presenter = null;
    /**
     * When true, finish leaves out the fade transition.
     */
    public boolean skipTransition = false;

    /*
     * Public methods
     */
    public void clearSearchField() {
        if (searchField != null) {
            searchField.getEditableText().clear();
        }
    }

    /**
     * The current-location item is always visible and is enabled by the flag. With a presenter and
     * no bottom menu, exactly one of the list and map items is shown: the list item while the
     * presenter shows the map, the map item while it shows the list, and the visible one is
     * enabled by the flag. Otherwise the list item is shown and enabled only when the flag is
     * true. Example: presenter in list mode with the flag false gives a visible but disabled map
     * item and a hidden list item.
     */
    public final void updateHeader(boolean hasNetworkEvent) {
        if (actionBar != null) {
            actionBar.setItemEnabled(R.id.app_header_currentlocation, hasNetworkEvent);
            actionBar.setItemVisible(R.id.app_header_currentlocation, true);
            if (presenter != null && !IFSActivityController.hasBottomNavigationMenu()) {
                if (!presenter.isListShown()) {
                    actionBar.setItemEnabled(R.id.app_header_listlocation, hasNetworkEvent);
                    actionBar.setItemVisible(R.id.app_header_listlocation, true);
                    actionBar.setItemEnabled(R.id.app_header_maplocation, false);
                    actionBar.setItemVisible(R.id.app_header_maplocation, false);
                } else {
                    actionBar.setItemEnabled(R.id.app_header_listlocation, false);
                    actionBar.setItemVisible(R.id.app_header_listlocation, false);
                    actionBar.setItemEnabled(R.id.app_header_maplocation, hasNetworkEvent);
                    actionBar.setItemVisible(R.id.app_header_maplocation, true);
                }
            } else {
                actionBar.setItemEnabled(R.id.app_header_listlocation, hasNetworkEvent);
                actionBar.setItemVisible(R.id.app_header_listlocation, hasNetworkEvent);
            }
        }
    }

    public void setSkipTransition(boolean skip) {
        skipTransition = skip;
    }

    @Override
    public void onLoadingChanged(boolean isActivated) {
        // The loading state reported by the fragment decides which header actions are enabled.
        updateHeader(isActivated);
    }

    /*
     * Setters/Getters
     */
    public void setPresenter(LocationRetryListener presenter) {
        this.presenter = presenter;
    }

    /**
     * With a bottom navigation menu, the menu variant follows asset brightness; the search is the
     * fragment's own row. The header is always shown here. onCreate calls
     * this after applying the bottom-navigation extra, so the header ends up visible either way.
     */
    public final void setupActionBar() {
        if(IFSActivityController.hasBottomNavigationMenu()) {
            if (ColorContainer.getInstance().assetIsLight()) {
                actionBar.setMenuResId(R.menu.ab_locations_tab_menu);
            } else {
                actionBar.setMenuResId(R.menu.ab_locations_tab_menu_dark);
            }
        }
        actionBar.setHeaderVisible(true);

        // The map host may be absent from the layout, so it is null-checked before its region is
        // marked transparent.
        ViewGroup host = findViewById(R.id.mapHost);
        if (host != null) {
            host.requestTransparentRegion(host);
        }
    }

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        return StaticNavigationItem.LOCATIONS;
    }

    @Override
    public boolean onActionItemSelected(int id) {
        // Ids handled here report true; any other id is passed to the base controller and its
        // answer is returned.
        boolean result = true;
        if (id == R.id.app_header_currentlocation) {
            if (presenter != null) {
                // Refreshing the current location also empties the search field.
                presenter.onRefreshLocation();
                clearSearchField();
            }
        } else if (id == R.id.app_header_listlocation || id == R.id.app_header_maplocation) {
            if (presenter != null) {
                presenter.onRefresh();
            }
            // Runs after the presenter call so the header reads the presenter's list mode again
            // and shows the matching toggle.
            updateHeader(true);
        } else {
            result = super.onActionItemSelected(id);
        }
        return result;
    }

    @Override
    public void onRequestDone(int resultCode) {
        // This runs each time a request completes, and the field reference is replaced with
        // whatever the current custom view holds.
        View view = actionBar.getCustomView();
        if (view != null) {
            searchField = view.findViewById(R.id.action_location_search_field);
            if (searchField != null) {
                searchField.setOnEditorActionListener(new SearchEditorActionListener());
                searchField.setOnClickListener(new HideSearchButtonListener());
                // The field is enabled straight after its listeners are attached.
                onSearchEnabledChanged(true);
            }
        }
    }

    public void finish() {
        super.finish();
        // The fade is applied after super.finish(); when setSkipTransition(true) was called, no
        // transition override is set.
        if (!skipTransition) {
            this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 11111 is handled. An OK result refreshes the location and empties the
        // search; any other result closes the screen.
        if (11111 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (presenter != null) {
                    presenter.onRefreshLocation();
                }
                clearSearchField();
            } else {
                finish();
            }
        }
    }

    /*
     * Base methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without accepted attribution, the activity opens the attribution screen and finishes
        // before setupLayout, so nothing below runs.
        if (!AttributionHelper.isAccepted(getApplicationContext())) {
            Intent aboutIntent = new Intent(Utils.getAppContext(), DispAttributionActivity.class);
            startActivity(aboutIntent);
            finish();
            return;
        }

        int layoutResId = R.layout.map_layout_activity;
        // Logged-in sessions get the logged-in layout variant; both variants host the same
        // location fragment container.
        if (AppSession.getInstance().isLoggedIn()) {
            layoutResId = R.layout.map_layout_login_activity;
        }
        setupLayout(layoutResId, new int[]{R.id.fragment_location});
        // Hide the header when the screen is opened from the bottom navigation menu
        inBackground = this.getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHeaderVisible(!inBackground);
        // Called after setupLayout because it looks up the map host view.
        setupActionBar();

        searchThisAreaButton = findViewById(R.id.search_this_area);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the session that onResume started.
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.LOCATIONS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment f = fm.findFragmentById(R.id.fragment_location);
        // The container is checked by type because it may be empty or hold another fragment.
        // Window focus is forwarded as list visibility.
        if ((f != null) && (f instanceof LocationFragment)) {
            ((LocationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_location)).onListVisibilityChanged(hasFocus);
        }
    }

    @Override
    public void onSearchEnabledChanged(boolean enabled) {
        // Focusable, enabled and focusable-in-touch-mode are switched together, so a disabled
        // field cannot regain focus by touch.
        if (searchField != null) {
            searchField.setFocusable(enabled);
            searchField.setEnabled(enabled);
            searchField.setFocusableInTouchMode(enabled);
        }
    }

    /*
     * Inner classes
     */
    public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Without a presenter this returns false, so the editor action is not consumed.
            return (presenter != null) && presenter.onSearchKeyPressed(v, actionId, event);
        }
    }

    public final class HideSearchButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button comes from onCreate, before this listener is attached in onRequestDone.
            if (searchThisAreaButton.getVisibility() == View.VISIBLE) {
                searchThisAreaButton.setVisibility(View.GONE);
            }
        }
    }
}
