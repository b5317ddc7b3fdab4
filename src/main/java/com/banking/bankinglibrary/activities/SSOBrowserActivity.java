/*
 * Shows a single-sign-on web page inside a themed toolbar screen. onCreate chooses the content
 * fragment by inspecting the navigation item named by the KEY_SSO_ID extra: a Payrailz SDK entry
 * yields a PayrailzWebFragment, otherwise an SsoBrowserFragment. The fragment is added through a
 * DualPaneFragmentManager that calls back into this activity for its container id and tag. Other
 * intent extras choose between a logout and a close button and supply the toolbar title. Activity
 * results and the permission result for request 1001 are forwarded to the fragment found under the
 * "SSOBrowserFragment" tag, and back presses finish the activity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import accounts.notifications.KeyboardVisibilityListener;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.controller.DualPaneFragmentManager;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.sso.payrailz.PayrailzWebFragment;
import theme.ThemeColors;
import analytics.AnalyticsTracker;

import java.util.List;

/**
 * The activity for SSO related functions.
 */

public class SSOBrowserActivity extends IFSActivityController implements DualPaneFragmentManager.FragmentAdapter {

    /**
     * Assigned in onCreate; the result and permission callbacks use it without a null check, so
     * they rely on onCreate having run first.
     */
    public DualPaneFragmentManager fragmentManager;
    /**
     * getContainerId returns this view's id for every fragment, so all fragments share this one
     * container.
     */
    public View fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No fragment ids are passed here; the content fragment is added through fragmentManager
        // below.
        inflateLayout(R.layout.sso_browser_activity, new int[0], true);
        fragmentContainer = findViewById(R.id.fragment_sso_browser);

        Toolbar toolbar = findViewById(R.id.sso_toolbar);
        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor());
        toolbar.setTitleTextColor(ThemeColors.getTextColor());

        toolbar.getOverflowIcon().setTint(ThemeColors.getTextColor());

        ImageView close = findViewById(R.id.close_icon);
        ImageView logout = findViewById(R.id.logout_icon);
        final Intent intent = getIntent();

        fragmentManager = new DualPaneFragmentManager(this, getSupportFragmentManager());
        // The same fragment type later decides the tag returned by getFragmentKey.
        if (hasPayrailzSdk(intent)) {
            fragmentManager.addFragment(new PayrailzWebFragment());
        } else {
            fragmentManager.addFragment(new SsoBrowserFragment());
        }

        Bundle extras = intent != null ? intent.getExtras() : null;

        // Only a launch flagged as coming from the toolbar shows logout; any other launch,
        // including one with no extras, shows the close icon.
        if (extras != null && extras.getBoolean("KEY_SSO_LAUNCHED_FROM_TOOLBAR")) {
            logout.setVisibility(View.VISIBLE);
            logout.setColorFilter(ThemeColors.getTextColor());
            logout.setOnClickListener(this::onLogoutClicked);
        } else {
            close.setVisibility(View.VISIBLE);
            close.setColorFilter(ThemeColors.getTextColor());
            close.setOnClickListener(this::onCloseClicked);
        }

        // The title is applied only when non-empty; otherwise the toolbar text view keeps its
        // layout text.
        String title = extras != null ? extras.getString("KEY_SSO_WEBVIEW_TITLE") : null;
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = findViewById(R.id.toolbar_title);
            titleTextView.setText(title);
        }

        final View rootLayout = findViewById(R.id.sso_parent);
        if (rootLayout != null) {
            // show or hide the bottom navigation together with the keyboard
            new KeyboardVisibilityListener(rootLayout).addCallback(keyboardListener);
        }
    }

    /**
     * The bottom navigation is hidden while the soft keyboard is shown and restored when it hides;
     * the screen-space percentage passed to onShown is ignored.
     */
    public KeyboardVisibilityListener.Callback keyboardListener = new KeyboardVisibilityListener.Callback() {
        @Override
        public void onHidden() {
            showBottomNav();
        }

        @Override
        public void onShown(int maxActivePercentVerticalScreenSpace) {
            hideBottomNav();
        }
    };

    /**
     * Hides the keyboard and records the logout analytics event before logging out.
     */
    private void onLogoutClicked(View v) {
        hideKeyboard();
        AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        logout();
    }

    private void onCloseClicked(View v) {
        hideKeyboard();
        onBackPressed();
    }

    /**
     * Returns true only when the intent names an SSOItem whose SDK list has an entry with id
     * "Payrailz", compared ignoring case. A null intent, an item that is not an SSOItem, or a null
     * SDK list all give false.
     */
    public final boolean hasPayrailzSdk(Intent intent) {

        if (intent != null) {
            String itemId = intent.getStringExtra("KEY_SSO_ID");
            //in order to avoid null exceptions in findNavigationItem()
            if (itemId == null) {
                // A missing id is looked up as the empty string.
                itemId = "";
            }
            Item item = NavigationManager.INSTANCE.findNavigationItem(itemId);

            if (item instanceof SSOItem) {
                List<SSOItem.NavigationLinkSDK> sdkList = ((SSOItem) item).getSdks();

                if (sdkList != null) {
                    for (SSOItem.NavigationLinkSDK sdk : sdkList) {
                        if ("Payrailz".equalsIgnoreCase(sdk.getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    @Override
    public boolean onActionItemSelected(int menuItem) {
        if (android.R.id.home == menuItem) {
            hideKeyboard();
        }

        return super.onActionItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This is the tag getFragmentKey assigns to SsoBrowserFragment; a PayrailzWebFragment is
        // stored under "PayrailzWebviewFragment", so this lookup does not target it.
        SsoBrowserFragment fragment = (SsoBrowserFragment) fragmentManager.findFragment("SSOBrowserFragment");

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The event's key code is tested, not the keyCode argument; back calls finish directly and
        // returns true to consume the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SsoBrowserFragment fragment = (SsoBrowserFragment) fragmentManager.findFragment("SSOBrowserFragment");

        // A cancelled request delivers empty arrays, and a denial delivers a non-granted result;
        // both open the file chooser with no extra intents.
        if (requestCode == 1001) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.launchCameraOrGallery();
                }
            } else {
                if (fragment != null) {
                    fragment.startFileChooser(new Intent[0]);
                }
            }
        }
    }


    /**
     * finish is called without the superclass back handling, so the close icon and the back button
     * both end the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Both arguments are ignored; every fragment goes into fragmentContainer.
     */
    @Override
    public int getContainerId(Fragment fragment, String tag) {
        return fragmentContainer.getId();
    }

    @Override
    public String getFragmentKey(Fragment fragment) {
        if (fragment instanceof PayrailzWebFragment) {
            return "PayrailzWebviewFragment";
        } else {
            return "SSOBrowserFragment";
        }
    }

    /**
     * Marks this screen as the SSO navigation item.
     */
    @Override
    public StaticNavigationItem getCurrentNavItem() {
        return StaticNavigationItem.SSO;
    }
}
