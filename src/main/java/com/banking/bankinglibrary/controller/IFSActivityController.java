/*
 * Abstract base activity for the library's screens. It inflates a shared toolbar layout, keeps a
 * map from container view ids to tab fragments, and passes key presses, intents, logouts, dialogs
 * and resumes to those fragments in insertion order, usually stopping at the first one that claims
 * the event. Static fields shared by all instances (foreground flag, selected bottom-nav id, one
 * ActivityHandler, badge state) connect the resumed screen to unread counts and bottom navigation.
 * Touch and key dispatch restart the session idle timer. onPause records a timestamp and stops the
 * timer, and onResume checks it for a timeout. onCreate must run before setupLayout or
 * showContentView, because it sets the content container those methods fill.
 */
package com.banking.bankinglibrary.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.fragment.MessagesFragment;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.interfaces.ActionBarListener;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.services.LogoutService;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.ResponseCache;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.CustomProperties;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import analytics.AnalyticsTracker;
import cleanup.AppDataCleaner;
import app.config.FiConfigs;
import flags.SessionFlags;
import grid.GridComponent;
import app.navigation.NavigationHelper;
import routing.RouterInterface;
import app.session.AppSession;
import theme.ThemeColors;
import ui.ActivityListener;
import ui.ActivityNavigationListener;
import ui.ForegroundAware;
import ui.LockableActivity;
import navigation.NavigationDelegate;
import ui.UnauthorisedLinkRecord;

import helpers.AppUpgradeChecker;
import accounts.notifications.MessageOfTheDayManager;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import features.FeatureFlags;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.QrSessionState;
import accounts.notifications.SessionTimeoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements its own listener interfaces so the activity can register itself: the action-bar
 * wrapper calls back into onActionItemSelected, the grid and the tablet logout button call
 * onClick, and the idle tracker receives this screen as its listener while it is resumed.
 */
public abstract class IFSActivityController extends BaseActivity implements AbstractTabFragment.TabListener, ActionBarListener, NavigationDelegate, ActivityNavigationListener, UnauthorisedLinkRecord, View.OnClickListener, ForegroundAware, LockableActivity {
    /**
     * Set to this in onCreate; onActionItemSelected sends its synthetic BACK events through it.
     */
    public Activity activity;
    /**
     * The fragment that owns dialogs opened through the legacy showDialog API; onCreateDialog and
     * onPrepareDialog delegate to it, and it is kept across recreation by class name.
     */
    public AbstractTabFragment dialogFragment;
    /**
     * Keyed by container view id. A LinkedHashMap keeps insertion order, which decides which
     * fragment gets the first chance at each event. It stays null until setupLayout or an add
     * method creates it; routeIntent, removeFragment and notifyFragmentsDestroy read it without a
     * null check, so it must exist before they run.
     */
    public Map<Integer, AbstractTabFragment> fragments;
    public ActionBarWrapper actionBar;
    /** The toolbar's wrapper as the screens built on this one call it (the same object as actionBar). */
    public ActionBarWrapper toolbarHelper;
    /**
     * Shared by all screens; while it is shown and the Pelno Via feature is on, getUnreadCount
     * adds one unread item.
     */
    public static QrSessionState badgeState = new QrSessionState();
    /**
     * Created lazily by addListener; onDestroy detaches each listener and then empties the list.
     */
    public List<ActivityListener> listeners;
    /**
     * Set in onResume, either from the idle tracker's timeout check or by force when the network
     * state is unset while a login is still stored.
     */
    public boolean sessionExpired = false;
    public GridComponent gridView;
    /**
     * Made true by prepareForeground (so on every startActivity) and on state restore, and false
     * in onStop; onResume resumes tabs only while it is false.
     */
    public static boolean foreground = true;
    public Toolbar toolbar;
    /**
     * Not assigned in this class; initAppSession, resetAppSession and the home route in
     * navigateToMenuItem dereference it, so a subclass must set it before those run.
     */
    public RouterInterface appSession;
    public ResponseCache commandHandler = ResponseCache.INSTANCE;
    public final SessionTimeoutManager idleTracker = SessionTimeoutManager.getInstance();
    /**
     * One handler for the whole process, created on the first onResume and pointed at whichever
     * screen is resumed. onPause detaches it, so refresh messages that arrive between screens are
     * dropped.
     */
    public static ActivityHandler sHandler = null;
    public LinearLayout contentContainer;
    public boolean inBackground = false;
    public BottomNavigationView bottomNav;
    /**
     * Menu item id of the selected bottom-nav entry. populateBottomNav uses each item's list index
     * as its id. The field is static so a newly opened screen keeps the selection; logout resets
     * it to 0.
     */
    public static int selectedNavItemId = 0;
    public boolean navigatingFromMenu = false;
    /**
     * Together with sessionTimeoutType, set only by onForceLogout just before clearSessionData, so
     * that redirectToLogin can pass timeout extras; -1 means no type was recorded.
     */
    public boolean sessionTimedOut = false;
    public int sessionTimeoutType = -1;
    /**
     * Written by onPause and onResume and read back from saved state under "CurrentActivityState"
     * in onCreate.
     */
    public boolean activityResumed;
    public boolean stateFlag = false;

    /**
     * Returns 0 while logged out. Otherwise it adds the stored new-notification count, one for the
     * badge state, one for a message of the day and the number of new features. Example: 3 stored,
     * badge shown with Pelno Via on, a message present, 2 new features gives 3+1+1+2 = 7.
     */
    public static int getUnreadCount() {
        if (!AppSession.getInstance().isLoggedIn()) {
            return 0;
        }

        int total = getNewNotificationCount();
        if (Utils.isPelnoViaEnabled()) {
            if (badgeState.isShown()) {
                total++;
            }
        }
        if (MessageOfTheDayManager.isMessageEnabled()) {
            if (MessageOfTheDayManager.hasMessage()) {
                total++;
            }
        }

        // New features are always counted, whatever the two feature switches above say.
        total += Utils.countNewFeatures();

        return total;
    }

    /** The unread count the message badges show: getUnreadCount. */
    public static int getUnreadMessageCount() {
        // Same value as getUnreadCount, so message badges and the overall count cannot diverge.
        return getUnreadCount();
    }

    /** Asks the current screen to redraw its message counts (see ActivityHandler). */
    public static void refreshMessageCounts() {
        sendNotificationRefresh();
    }

    /** The configuration has bottom navigation items for the current login state. */
    public static boolean hasBottomNavigationMenu() {
        return !NavigationManager.INSTANCE.getNavigationItems().isEmpty();
    }

    /**
     * Reads the counter that setNewNotificationCount and incrementNewNotificationCount maintain in
     * preferences.
     */
    public static int getNewNotificationCount() {
        return PreferencesHelper.getInt("NEW_NOTIFICATION_COUNT");
    }

    /**
     * Counts below 1 delete the key instead of storing them, so both 0 and -5 clear the counter.
     */
    public static void setNewNotificationCount(int count) {
        if (count < 1) {
            PreferencesHelper.remove("NEW_NOTIFICATION_COUNT");
        } else {
            PreferencesHelper.putInt("NEW_NOTIFICATION_COUNT", count);
        }
    }

    /**
     * Stores the count plus one, then asks the resumed screen to refresh. With no handler yet, or
     * between onPause and the next onResume, no refresh happens and the new count shows on the
     * next redraw.
     */
    public static void incrementNewNotificationCount() {
        PreferencesHelper.putInt("NEW_NOTIFICATION_COUNT", getNewNotificationCount() + 1);
        if (sHandler != null) {
            sHandler.sendEmptyMessage(ActivityHandler.messageRefresh);
        }
    }

    /**
     * Posts the same refresh message as incrementNewNotificationCount without changing any count;
     * it does nothing when no screen has ever resumed.
     */
    public static void sendNotificationRefresh() {
        if (sHandler != null) {
            sHandler.sendEmptyMessage(ActivityHandler.messageRefresh);
        }
    }

    /**
     * Static, so every screen reads and writes one shared flag.
     */
    public static void setForeground(boolean foreground) {
        IFSActivityController.foreground = foreground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * The grid layout is used only on tablets; this gates grid setup in inflateLayout and the
     * logout button in setActionBarVisibility.
     */
    public static boolean isGridEnabled() {
        return PlatformUtils.isTablet();
    }

    /**
     * Same object as actionBar and getActionBarWrapper; null until onCreate builds it.
     */
    public ActionBarWrapper getIfsActionBar() {
        return actionBar;
    }

    public ActionBarWrapper getActionBarController() {
        return actionBar;
    }

    /** Whether this screen handles the menu item itself; subclasses add theirs. */
    public boolean handlesMenuItem(int itemId) {
        return false;
    }

    /** The kind of screen, for screens that name theirs (the splash is 7); 0 for the others. */
    public int getActivityType() {
        return 0;
    }

    /** A demo session runs: the app is answered by HttpSim, not the bank. */
    public static boolean isDemoMode() {
        return FeatureFlags.isHttpSimEnabled;
    }

    /**
     * Only BACK and DISMISS close the screen; any other action leaves it open after the dialog
     * goes away.
     */
    private void onErrorDismissed(ErrorStatus.Action action) {
        if (ErrorStatus.Action.BACK == action || ErrorStatus.Action.DISMISS == action) {
            finish();
        }
    }

    /**
     * Hides the Android keyboard
     */
    public void hideKeyboard() {
        // Acts only when the configuration reports a keyboard is available, then hides the soft
        // keyboard using the decor view's window token, so it works whichever view has focus.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Needs appSession to have been set by a subclass.
     */
    public void initAppSession() {
        appSession.initialize(getApplication());
    }

    /**
     * Displays a message contained in the resource to be referenced by the input
     * parameter
     *
     * @param messageCode
     **/
    public void showMessageById(int messageCode) {
        showSnackbar(getString(messageCode));
    }

    /**
     * Displays a message in a Snackbar at the bottom of the screen
     *
     * @param message
     **/
    public void showSnackbar(String message) {
        // Anchored on the content root; when that view is not found, no snackbar is shown.
        final View decorView = getWindow().getDecorView();
        View snackbarAnchor = decorView.findViewById(android.R.id.content);
        if (snackbarAnchor != null) {
            Snackbar snackbar = Snackbar.make(snackbarAnchor, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * Screens whose layout has no bottom bar leave bottomNav null, and showBottomNav,
     * hideBottomNav and updateBottomNav accept that.
     */
    public final void initBottomNav() {
        bottomNav = findViewById(R.id.bottom_nav_include);
        if (bottomNav == null) {
            return;
        }
        // Only logged-in users get the configured items; otherwise the bar keeps whatever menu the
        // layout declared.
        if (AppSession.getInstance().isLoggedIn()) {
            populateBottomNav();
        }
    }

    /**
     * Shows the bottom navigation bar
     **/
    public void showBottomNav() {
        if (bottomNav != null) {
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the bottom navigation bar
     **/
    public void hideBottomNav() {
        if (bottomNav != null) {
            bottomNav.setVisibility(View.GONE);
        }
    }

    /**
     * To be overridden by subclasses that wish to save fragment data
     *
     * @return map of fragment class to resource id
     */
    public Map<Class<? extends AbstractTabFragment>, Integer> getFragmentIdMap() {
        // An empty map makes restoreFragments return at once, so by default no fragment is
        // re-registered after recreation.
        return Collections.emptyMap();
    }

    /**
     * The dialog is tagged with its simple class name, and its dismissal action is passed to
     * onErrorDismissed.
     */
    public void showErrorDialog(ErrorStatus errorStatus) {
        ErrorDialogFragment.newInstance(errorStatus, action -> onErrorDismissed(action))
                .show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    public ActionBarWrapper getActionBarWrapper() {
        return this.actionBar;
    }

    /**
     * Returns an index into the navigation items, which equals the menu id populateBottomNav gave
     * that item. It is -1 when the screen has no navigation item, as in the base
     * getCurrentNavItem.
     */
    public final int getDefaultNavSelection() {
        final StaticNavigationItem currentItem = getCurrentNavItem();
        if (currentItem == null) {
            return -1;
        }

        // For SSO items the index comes from the label in the intent extra. Example: an SSO screen
        // titled "Rewards" that is third in the list gives 2.
        if (currentItem.getType() == Item.Type.SSO) {
            //special case for SSO items, where the bottom nav selection is based on the label of the item rather than its id
            return NavigationManager.INSTANCE.indexOfItemWithLabel(
                    getIntent().getStringExtra("KEY_SSO_WEBVIEW_TITLE"));
        } else {
            return NavigationManager.INSTANCE.getItemIndex(currentItem);
        }
    }

    /**
     * Subclasses override this. Null means the screen belongs to no navigation item: computeTitle
     * yields "" and the default bottom-nav selection is -1.
     */
    public StaticNavigationItem getCurrentNavItem() {
        return null;
    }

    /**
     * Gives each fragment in map order the chance to consume the intent. If none does and the
     * target is not this same screen, it launches the intent with CLEAR_TOP, tells the fragments
     * their parent is going away and finishes this screen.
     */
    @Override
    public void routeIntent(Intent intent) {
        if (this instanceof LocationActivity) {
            ((LocationActivity) this).setSkipTransition(true);
        }
        // LocationActivity is told to skip its transition before any handling.
        boolean hasHandled = false;
        for (Integer key : fragments.keySet()) {
            AbstractTabFragment fragment = fragments.get(key);
            hasHandled = fragment.handleIntent(intent);
            if (hasHandled) {
                break;
            }
        }
        // isSameScreen also stores the target's screenId in preferences, so that record changes
        // only when no fragment claimed the intent.
        if (!hasHandled && !isSameScreen(intent)) {
            if (intent != null) {
                // CLEAR_TOP brings an existing instance of the target to the top and removes the
                // screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            notifyFragmentsDestroy();
            finish();
        }
    }

    public String getTitleText() {
        return computeTitle();
    }

    /**
     * Prefers the label from the loaded navigation configuration for the item's id and falls back
     * to the item's built-in string resource when the configuration lacks it.
     */
    public String computeTitle() {
        String title = "";

        StaticNavigationItem item = getCurrentNavItem();
        if (item != null) {
            final Item currentNavItem = NavigationManager.INSTANCE.getItemById(item.getId());

            if (currentNavItem != null) {
                title = currentNavItem.fetchLabel();
            } else {
                title = Utils.getStringResource(item.getLabelResourceId());
            }
        }

        return title;
    }

    /**
     * Returns false for ids it does not know, so the caller can offer them elsewhere.
     */
    @Override
    public boolean onActionItemSelected(int id) {
        // The analytics event is tracked before logout runs.
        if (id == R.id.app_header_logout) {
            AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
            IFSActivityController.this.logout();
            return true;
        } else if (id == android.R.id.home) {
            // Up is turned into a BACK key press (down, then up) sent through dispatchKeyEvent.
            // Fragments can intercept it there, and it also resets the idle timer.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(event);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        } else if (id == R.id.app_header_notification) {
            // The notification button opens the messages screen through the overridden
            // startActivity, so the foreground flag and fade transition apply.
            startActivity(new Intent(getApplicationContext(), MessagesActivity.class));
            return true;
        }

        return false;
    }

    /**
     * No-op; tab-based subclasses override it.
     */
    @Override
    public void onTabChanged(int id) {
    }

    /**
     * Unhandled by default; subclasses return true for events they consume.
     */
    @Override
    public boolean onCustomEvent(int eventId, Object param) {
        return false;
    }

    /**
     * Bottom-nav menu items are created with the configured label as their title, so the label
     * text is the only link back to the configuration. Two items with the same label cannot be
     * told apart.
     */
    public static boolean matchesMenuItem(@NonNull MenuItem menuItem, Item item) {
        return item.fetchLabel().contentEquals(menuItem.getTitle());
    }

    /**
     * Returns a configured item whose label equals the menu title, or null when the configuration
     * no longer has it.
     */
    public final @Nullable
    Item findItemForMenu(MenuItem menuItem) {
        return NavigationManager.INSTANCE.getNavigationItems().stream()
                .filter(item -> matchesMenuItem(menuItem, item))
                .findAny().orElse(null);
    }

    /**
     * Hides the keyboard when a touch ends outside the focused text field
     */
    public final void hideKeyboardOnTouch(MotionEvent event, View focusedView) {
        // Only the end of a touch counts. With nothing focused the keyboard is hidden at once;
        // with focus it is hidden only when the focused view is an EditText and the touch ended
        // outside it. Touches outside any other focused view do nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (focusedView != null) {
                if (!isTouchInside(event.getRawX(), event.getRawY(), focusedView) && focusedView instanceof EditText) {
                    hideKeyboard();
                }
            } else {
                hideKeyboard();
            }
        }
    }

    /**
     * The fragments are asked in order and the first that reports handling the logout stops the
     * loop. If none does, this method only resets the shared bottom-nav selection.
     */
    public void logout() {
        if (fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                if (fragment.onLogout()) {
                    break;
                }
            }
        }
        // Reset even when no fragment handled the logout, so the next session starts with the
        // first item selected.
        selectedNavItemId = 0;
    }

    /**
     * When fragments exist, the logout is left entirely to them. Only a screen without fragments,
     * and only while logged in, records the timeout, starts LogoutService and clears the session
     * itself.
     */
    @Override
    public void onForceLogout(int forceLogoutType) {
        if (fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                if (fragment.onForceLogout(forceLogoutType)) {
                    break;
                }
            }
        } else {
            // Logged-out sessions are ignored here, so a repeated force-logout does not clear and
            // redirect twice.
            if (AppSession.getInstance().isLoggedIn()) {
                sessionTimedOut = true;
                sessionTimeoutType = forceLogoutType;
                startService(new Intent(this, LogoutService.class));
                clearSessionData();
            }
        }
    }

    /**
     * The bundle must name the calling fragment's full class under "Caller Fragment". That
     * fragment becomes dialogFragment before showDialog triggers onCreateDialog and
     * onPrepareDialog.
     */
    @Override
    public void showDialogWithFragment(int dialogId, Bundle bundle) {
        dialogFragment = findFragmentByClassName(bundle.getString("Caller Fragment"));
        showDialog(dialogId);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * The keyboard is hidden before the owning fragment fills the dialog, so it does not stay over
     * the dialog.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        hideKeyboard();
        if (dialogFragment != null) {
            dialogFragment.prepareDialog(id, dialog);
        }

    }

    /**
     * Returns null when no fragment owns dialogs, which the legacy dialog API treats as no dialog
     * for this id.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return dialogFragment != null ? dialogFragment.createDialog(id) : null;
    }

    /**
     * Returns the first fragment in map order whose fully qualified class name equals the given
     * one, and null for a null name or an empty or missing map.
     */
    public AbstractTabFragment findFragmentByClassName(String className) {
        AbstractTabFragment returnFragment = null;

        if (className != null && fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                // Exact class comparison, so subclasses of the named class do not match.
                if (fragment.getClass().getName().equals(className)) {
                    returnFragment = fragment;
                    break;
                }
            }
        }

        return returnFragment;
    }

    /**
     * Retrieves the fragment specified by the id.
     *
     * @param fragmentID id of the fragment to return.
     * @return AbstractTabFragment holding the UI and functionality for this fragment object
     **/
    public synchronized AbstractTabFragment getFragment(int fragmentID) {
        // Synchronized on the activity like the add and remove methods, so lookups do not
        // interleave with map changes made through them.
        return fragments != null ? fragments.get(fragmentID) : null;
    }

    @Override
    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Wipes local app data, cookies and web storage, opens the login screen, then resets the
     * session, the response cache and analytics.
     */
    public void clearSessionData() {
        AppDataCleaner.clear(getApplication());
        Utils.setSessionActive(false);
        SessionFlags.setActive(false);
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance was created.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
        AppSession.getInstance().setPendingSync(false);
        redirectToLogin();
        resetAppSession();
        commandHandler.clearAll();
        AnalyticsTracker.resetSession(this);
        // The analytics user is cleared with the current id before the id is blanked on the next
        // line; swapping them would clear an empty id.
        AnalyticsTracker.clearUser(AppSession.getInstance().getUserId());
        AppSession.getInstance().setUserId("");
        AnalyticsTracker.trackLoginState(AppSession.getInstance().getLoginState());
        AppSession.getInstance().setLoginFlag(false);
        AnalyticsTracker.trackLoginFlag(AppSession.getInstance().getLoginFlag());
    }

    /**
     * Every key event restarts the idle timer before anything else.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (idleTracker != null) {
            idleTracker.resetIdleTime();
            idleTracker.startTimer();
        }
        // Fragments get the first claim in map order; only when none handles the event does the
        // framework see it.
        boolean handled = false;
        if (fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                handled = fragment.handleKeyEvent(event);
                if (handled) {
                    break;
                }
            }
        }
        if (!handled) {
            return super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Every touch restarts the idle timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (idleTracker != null) {
            idleTracker.resetIdleTime();
            idleTracker.startTimer();
        }
        // Normal dispatch runs first, so views handle the touch before the keyboard is hidden.
        boolean handled = super.dispatchTouchEvent(event);
        hideKeyboardOnTouch(event, getCurrentFocus());
        return handled;
    }

    /**
     * The flag is set before launching, so the started screen's onResume, which runs before this
     * screen's onStop, sees the app as in the foreground and does not resume its tabs.
     */
    @Override
    public void startActivity(Intent intent) {
        prepareForeground();
        super.startActivity(intent);
        applyFadeTransition();
    }

    /**
     * Does nothing while logged out or on screens without a bottom bar. An id of -1 keeps the
     * shared selection.
     */
    public void updateBottomNav(int id) {
        if (AppSession.getInstance().isLoggedIn()) {
            if (bottomNav != null) {
                // Example: returning with id 2 while the shared selection is 0 stores 2, then
                // selects item 2 on the bar below.
                if (id != -1 && id != selectedNavItemId) {
                    selectedNavItemId = id;
                }

                // Listeners are removed before the selection changes, so choosing the item in code
                // does not start navigation, and they are attached again afterwards.
                if (selectedNavItemId != bottomNav.getSelectedItemId()) {
                    bottomNav.setOnItemSelectedListener(null);
                    bottomNav.setOnItemReselectedListener(null);
                    bottomNav.setSelectedItemId(selectedNavItemId);
                }

                // The checked colour lists are applied again on each call.
                bottomNav.setItemIconTintList(ColorConfig.getCheckedColorStateList());
                bottomNav.setItemTextColor(ColorConfig.getCheckedColorStateList());
                bottomNav.setOnItemSelectedListener(navSelectedListener);
                bottomNav.setOnItemReselectedListener(navReselectedListener);
            }
        }
    }

    @Override
    public void applyFadeTransition() {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    // Subclasses override and return true to save their fragments in the instance state
    public boolean shouldSaveFragments() {
        // When true, onSaveInstanceState writes the mapped fragments into the saved state and
        // inflateLayout does not rebuild the map from the containers.
        return false;
    }

    /**
     * Called by startActivity before each launch.
     */
    @Override
    public void prepareForeground() {
        setForeground(true);
    }

    /**
     * Kept as fields so updateBottomNav can detach and reattach the same listener objects.
     */
    public final NavigationBarView.OnItemSelectedListener navSelectedListener = menuItem -> onNavItemSelected(menuItem);

    public final NavigationBarView.OnItemReselectedListener navReselectedListener = menuItem -> {
        onNavItemReselected(menuItem);
    };

    /**
     * Returns true so the bar shows the tapped item as selected.
     */
    private boolean onNavItemSelected(MenuItem menuItem) {
        selectMenuItem(menuItem);
        return true;
    }

    /**
     * Responds to the already selected bottom nav item being selected again
     */
    private void onNavItemReselected(MenuItem menuItem) {
        // Tapping the current item again sets the feature flag to true and navigates again,
        // whereas a new selection sets it to false.
        Utils.setFeatureFlag(true);
        navigateToMenuItem(menuItem);
    }

    /**
     * Responds to a menu item being selected from the bottom nav bar
     */
    public final void selectMenuItem(MenuItem menuItem) {
        // Ignores an item that already matches the shared selection. Otherwise it stores the new
        // id before navigating, so the next screen opens with that item selected.
        if (selectedNavItemId != menuItem.getItemId()) {
            selectedNavItemId = menuItem.getItemId();
            Utils.setFeatureFlag(false);
            navigateToMenuItem(menuItem);
        }
    }

    /**
     * Looks up the configured item by label. An ACCOUNTS item goes to the home screen, any other
     * through the navigation manager, and an unmatched menu item navigates nowhere.
     */
    public final void navigateToMenuItem(final MenuItem menuItem) {
        Item currentItem = findItemForMenu(menuItem);
        if (currentItem != null) {
            navigatingFromMenu = true;
            // If its Dashboard item, we need to route user to Dashboard
            String featureId = currentItem.getFeatureId();
            // The feature id is compared without regard to case.
            if (featureId != null && featureId.equalsIgnoreCase(StaticNavigationItem.ACCOUNTS.getId())) {
                Utils.setCachedToken(featureId);
                HomeNavigation.routeToHome(appSession, IFSActivityController.this, null);
            } else {
                NavigationManager.INSTANCE.navigateToItem(IFSActivityController.this, currentItem);
            }
        }
        // Runs even when no configured item matched.
        refreshFragmentsState();
    }

    /**
     * Asks each non-null fragment to refresh its tab.
     */
    public void refreshFragmentsState() {
        if (fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                // Null entries occur when inflateLayout finds no fragment in a listed container.
                if (fragment != null) {
                    fragment.refreshTab();
                }
            }
        }
    }

    /**
     * Stops the idle timer, then starts the login screen through the overridden startActivity so
     * the foreground flag and fade apply.
     */
    public void redirectToLogin() {
        idleTracker.cancelTimer();
        Intent login = new Intent(getApplicationContext(), LoginActivity.class);
        // Timeout extras are sent only after a forced logout; every login intent carries the
        // restart flag and CLEAR_TOP.
        if (sessionTimedOut) {
            login.putExtra("timeout", true);
            login.putExtra("KEY_SESSION_TIMEOUT_TYPE", sessionTimeoutType);
        }
        login.putExtra("keyRestartGroup", true);
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(login);
        MenuAdapter.setSelectedMenuId(-1);
        // Stores a fixed screenId, which isSameScreen later compares against.
        PreferencesHelper.putLong("screenId", R.drawable.icon_log);
    }

    /**
     * After recreation, puts the fragments restored by the FragmentManager back into the map under
     * the container ids the subclass gives for their classes.
     */
    @SuppressWarnings("unchecked")
    public final void restoreFragments() {
        Map<Class<? extends AbstractTabFragment>, Integer> map = getFragmentIdMap();
        if (map.isEmpty()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        for (Fragment fragment : fm.getFragments()) {
            Class<? extends Fragment> cl = fragment.getClass();

            // The map key is the exact runtime class, so a fragment whose class is only a subclass
            // of a listed one is not restored.
            if (map.containsKey(cl)) {
                addFragment((AbstractTabFragment) fragment, map.get(cl));
            }
        }
    }

    /**
     * Records a fragment without any fragment transaction. Null is ignored, and an id already in
     * the map has its fragment replaced.
     */
    public synchronized void addFragment(AbstractTabFragment fragment, int id) {
        if (fragment != null) {
            if (fragments == null) {
                fragments = new LinkedHashMap<>();
            }

            // The map is created on first use.
            fragments.put(id, fragment);
        }
    }

    /**
     * Always adds to the back stack, with no tag.
     */
    public synchronized boolean addFragmentToBackStack(AbstractTabFragment fragment, int id) {
        return addFragmentOpt(fragment, id, true);
    }

    /**
     * The tag variant always adds to the back stack as well.
     */
    public synchronized boolean addFragmentWithTag(AbstractTabFragment fragment, int id, String fragmentTag) {
        return addFragmentInternal(fragment, id, true, fragmentTag);
    }

    public synchronized boolean addFragmentOpt(AbstractTabFragment fragment, int id, boolean useBackStack) {
        return addFragmentInternal(fragment, id, useBackStack, null);
    }

    /**
     * The toolbar's layout params must be AppBarLayout params, or the cast fails. With these flags
     * the toolbar scrolls away with the content and comes back on any upward scroll.
     */
    public void configureAppBarLayout() {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    /**
     * Returns false only for a null fragment.
     */
    public boolean addFragmentInternal(AbstractTabFragment fragment, int id, boolean useBackStack, String fragmentTag) {
        synchronized (this) {
            if (fragment == null) {
                return false;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replace removes whatever fragment the container held before adding the new one.
            ft.replace(id, fragment, fragmentTag);

            if (useBackStack) {
                ft.addToBackStack(null);
            }

            // The commit runs asynchronously; like any commit, it must happen before the state is
            // saved or it throws.
            ft.commit();

            if (fragments == null) {
                fragments = new LinkedHashMap<>();
            }
            // The map entry for the container is overwritten so map lookups match the new fragment
            // at once.
            fragments.put(id, fragment);
        }
        return true;
    }

    /**
     * Returns false for a null fragment or an id not in the map; it does not check that the
     * fragment is the one mapped to that id.
     */
    public synchronized boolean removeFragment(AbstractTabFragment fragment, int id) {
        if (fragment == null || !fragments.containsKey(id)) {
            return false;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
        // The map entry is dropped right away, even though the commit runs later.
        fragments.remove(id);
        return true;
    }

    /**
     * Changes the map only, with no fragment transaction.
     */
    public synchronized void removeFragmentById(int id) {
        if (fragments != null) {
            fragments.remove(id);
        }
    }

    /**
     * Chooses the light or dark theme from the configured colours; it has to run before views are
     * inflated to take effect.
     */
    public void applyTheme() {
        if (ColorContainer.getInstance().assetIsLight()) {
            setTheme(R.style.applicationTheme);
        } else {
            setTheme(R.style.applicationThemeDark);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;

        navigatingFromMenu = false;
        // The theme is set before super.onCreate and setContentView, so every inflated view uses
        // it.
        applyTheme();
        super.onCreate(savedInstanceState);
        // App Center is started once per process with crash and analytics reporting and is tagged
        // with the institution id from resources.
        if (!AppCenter.isConfigured()) {
            AppCenter.start(getApplication(),
                    "<APP_CENTER_SECRET>", Crashes.class, Analytics.class);
            CustomProperties customProperties = new CustomProperties();
            customProperties.set("FIID", Utils.getStringResource(R.string.fiid));
            AppCenter.setCustomProperties(customProperties);
        }
        int statusColor = Utils.getContrastColor(ThemeColors.getBackgroundColor());
        Utils.applyStatusBarColor(getWindow(), statusColor);
        // FLAG_SECURE blocks screenshots and hides the screen in the recent-apps preview.
        if (Utils.isSecurityCurtainEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // This shared layout holds the toolbar and the dynamic_content container that setupLayout
        // and showContentView fill later.
        setContentView(R.layout.ifs_activity_layout);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor());
        toolbar.setTitleTextColor(ThemeColors.getTextColor());
        toolbar.getOverflowIcon().setTint(ThemeColors.getTextColor());
        contentContainer = findViewById(R.id.dynamic_content);
        // The wrapper is built before setSupportActionBar and registers this activity as its
        // listener.
        actionBar = new ActionBarWrapper(this);
        toolbarHelper = actionBar;
        setSupportActionBar(toolbar);
        actionBar.addListener(this);
        actionBar.setHeaderVisible(true);

        if (ColorContainer.getInstance().assetIsLight()) {
            actionBar.setMenuResId(R.menu.ab_basic_menu);
        } else {
            actionBar.setMenuResId(R.menu.ab_basic_menu_dark);
        }
        // The wrapper's back item is the logout button, which setActionBarVisibility later shows
        // or hides.
        actionBar.setBackItemId(R.id.app_header_logout);
        // On recreation the screen counts as in the foreground, its resumed flag is read back and
        // the map is rebuilt; the dialog owner is restored later in onRestoreInstanceState.
        if (savedInstanceState != null) {
            setForeground(true);
            setActivityResumed(savedInstanceState.getBoolean("CurrentActivityState", isActivityResumed()));
            restoreFragments();
        }

        // This calls the subclass's getCurrentNavItem before the subclass's own onCreate body has
        // run.
        updateTitle();
    }

    /**
     * Sets the layout content of the current fragment.
     *
     * @param fragmentID
     * @param containerIds
     */
    public final void setupLayout(int fragmentID, int[] containerIds) {
        inflateLayout(fragmentID, containerIds, false);
    }

    /**
     * Convenience for a single container.
     */
    public final void setupLayout(int fragmentID, int containerId) {
        setupLayout(fragmentID, new int[]{containerId});
    }

    /**
     * Non-legacy layouts are inflated into the shared container below the toolbar; legacy ones
     * replace the whole content view, dropping the shared toolbar layout.
     */
    public final void inflateLayout(int fragmentID, int[] containerIds, boolean isLegacy) {
        if (!isLegacy) {
            View windowContent = getLayoutInflater().inflate(fragmentID, contentContainer, false);
            contentContainer.addView(windowContent);
        } else {
            setContentView(fragmentID);
        }

        // Runs after the content is in place, because the bottom bar is looked up in the new
        // layout.
        initBottomNav();

        View gridContainer = findViewById(R.id.gridviewcontainer);
        // The grid is set up only on tablets and only when the layout's grid container is a
        // GridComponent.
        if (isGridEnabled() && gridContainer != null && gridContainer instanceof GridComponent) {
            gridView = (GridComponent) gridContainer;
            gridView.setGridClickListener(this);
            gridView.setup(fragmentID, this);
        }

        // Turn off the header drop shadow if necessary
        final View headerDropShadowView = findViewById(R.id.header_drop_shadow);

        // The drop shadow is hidden when the colour configuration asks for no shadow.
        if (headerDropShadowView != null && !ColorContainer.getInstance().getHasShadow()) {
            headerDropShadowView.setVisibility(View.GONE);
        }

        //retrieve fragments into map
        if (!shouldSaveFragments() && fragments == null && containerIds != null && containerIds.length > 0) {
            // Built only once, only when the subclass does not save fragments, from the fragments
            // declared in the listed containers; an empty container is mapped to null.
            fragments = new LinkedHashMap<>();
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < containerIds.length; i++) {
                fragments.put(containerIds[i], (AbstractTabFragment) fm.findFragmentById(containerIds[i]));
            }
        }
    }

    /**
     * Unlike inflateLayout, this neither builds the fragment map nor sets up the grid.
     */
    public final void showContentView(View content, boolean isLegacy) {
        if (isLegacy) {
            setContentView(content);
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.addView(content);
        }

        initBottomNav();

        // Turn off the header drop shadow if necessary
        final View headerDropShadowView = findViewById(R.id.header_drop_shadow);

        if (headerDropShadowView != null && !ColorContainer.getInstance().getHasShadow()) {
            headerDropShadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are kept until onDestroy detaches them.
     */
    public void addListener(ActivityListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * The wrapper builds the menu from the resource chosen in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBar.setupMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removes the wrapper's listeners, this activity among them, and detaches every registered
     * listener so none keeps a reference to the destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionBar != null) {
            actionBar.clearListeners();
        }
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                listener.detach(this);
            }

            listeners.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean val = false;
        // Only the first BACK press of a key-down (repeat count 0) is offered to the fragments;
        // held or other keys go straight to the framework.
        if (fragments != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                if (fragment.handleKeyDown(keyCode, event)) {
                    val = true;
                    break;
                }
            }
        }
        if (!val) {
            val = super.onKeyDown(keyCode, event);
        }
        return (val);
    }

    /**
     * getIntent still returns the old intent here, since this method does not call setIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Screens with a bottom-nav selection switch without animation and save the session
        // timestamp, which stops the idle timer until onResume.
        if (getBottomNavSelection() != -1) {
            overridePendingTransition(0, 0);
            saveSessionTimestamp();
        }
        // Every fragment receives the new intent; unlike the other loops, none can stop the rest.
        if (fragments != null) {
            for (Integer key : fragments.keySet()) {
                AbstractTabFragment fragment = fragments.get(key);
                fragment.handleNewIntent(intent);
            }
        }
    }

    /**
     * The wrapper gets first claim on the item and the framework handles it only otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        if (actionBar != null) {
            val = actionBar.dispatchMenuItem(item);
        }
        return (val ? val : super.onOptionsItemSelected(item));
    }

    /**
     * Records when the screen left, for the timeout check in onResume, and detaches the shared
     * handler.
     */
    @Override
    public void onPause() {
        setActivityResumed(true);
        saveSessionTimestamp();
        if (sHandler != null) {
            sHandler.setActivity(null);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 5 is the phone-call permission request made by callPhoneNumber.
        if (requestCode == 5) {
            PermissionUtils.setPermissionRequestPending(false);

            if (PermissionUtils.allGranted(grantResults)) {
                // On grant, the number dialled is the institution's configured phone number, not
                // the one passed to callPhoneNumber.
                Utils.callPhone(FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
                AnalyticsTracker.trackEvent(IfsAppEvent.CALL);
            } else if (AppSession.getInstance().isLoggedIn()) {
                PermissionUtils.showSettingsDialog(
                        this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied, false
                );
            } else {
                PermissionUtils.showPermissionDeniedDialog(
                        this, R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied
                );
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs after onCreate has rebuilt the fragment map, so the dialog owner can be found by class
     * name.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreDialogFragment(savedInstanceState);
    }

    /**
     * Updates the bottom bar, checks the idle timeout, attaches the shared handler, resumes tabs
     * when returning from the background and runs a pending logout request from the intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        setActivityResumed(false);
        final int selection = getBottomNavSelection();
        updateBottomNav(selection);
        if (NavigationHelper.isEnabled()) {
            this.actionBar.setHeaderVisible(true);
        }

        // finish does not return from onResume, so the steps below still run while the first
        // launch is finishing.
        if (AppUpgradeChecker.isFirstLaunch(getApplicationContext()) && AppUpgradeChecker.isMigrationPending()) {
            finish();
        }

        // The listener is set before the timeout check, and onPause clears it again.
        idleTracker.setListener(this);
        sessionExpired = idleTracker.checkTimeout(System.currentTimeMillis());

        // With no network state recorded while login status is stored as true, the session is
        // treated as expired and a forced logout is flagged.
        if (AppSession.getInstance().isNetworkStateUnset() &&
                PreferencesHelper.getBoolean("LOGIN_STATUS")) {
            AppSession.getInstance().setPendingSync(false);
            sessionExpired = true;
            PreferencesHelper.putBoolean("FORCE_LOGOUT", true);
        }

        // Created on the first resume, then pointed at whichever screen is resumed.
        if (sHandler == null) {
            sHandler = new ActivityHandler();
        }
        sHandler.setActivity(this);

        // The shared flag is false only after an onStop with no later startActivity or state
        // restore, so tabs resume when the app comes back from the background, not when screens
        // switch.
        if (!isForeground()) {
            if (fragments != null) {
                for (Integer key : fragments.keySet()) {
                    AbstractTabFragment fragment = fragments.get(key);
                    fragment.resumeTab();
                }
            }
        }
        // An action source of 1 logs out. The extra is removed either way, so the next resume does
        // not act on it again.
        Intent i = getIntent();
        if (i.hasExtra("com.banking.utils.ACTION_SOURCE")) {
            if (1 == i.getIntExtra("com.banking.utils.ACTION_SOURCE", 0)) {
                logout();
            }
            i.removeExtra("com.banking.utils.ACTION_SOURCE");
        }
    }

    /**
     * Saves the dialog owner's class name and, when the subclass opts in, each fragment under its
     * container id as a string. This runs before super so both land in the saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveDialogFragment(outState);

        if (shouldSaveFragments()) {
            if (fragments != null) {
                for (Integer key : fragments.keySet()) {
                    Utils.logDebug("frag", "-------->>>>>>>>>>> save fragment for key" + key + "{----}" + fragments.get(key));
                    FragmentManager fm = getSupportFragmentManager();
                    fm.putFragment(outState, String.valueOf(key), fragments.get(key));
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Clears the shared foreground flag, so the next onResume resumes tabs unless something sets
     * the flag first.
     */
    @Override
    public void onStop() {
        setForeground(false);
        super.onStop();
    }

    public final void restoreDialogFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore the fragment that owns the open dialog
            dialogFragment = findFragmentByClassName(savedInstanceState.getString("KEY_DIALOG_FRAGMENT"));
            // The key is removed once read.
            savedInstanceState.remove("KEY_DIALOG_FRAGMENT");
        }
    }

    /**
     * Nothing is saved when no fragment owns a dialog, so restoreDialogFragment then finds null.
     */
    public final void saveDialogFragment(Bundle outState) {
        if (dialogFragment != null) {
            outState.putString("KEY_DIALOG_FRAGMENT", dialogFragment.getClass().getName());
        }
    }

    /**
     * Shared by onPause, onResume and the state restore in onCreate.
     */
    public final void setActivityResumed(boolean value) {
        activityResumed = value;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    @Override
    public void setActionBarVisibility(int visibility) {
        // Both branches apply the visibility to the back item. On tablets the grid's logout button
        // also gets it and uses this activity as its click handler.
        if (isGridEnabled() && actionBar != null) {
            actionBar.setBackItemHidden(visibility);
            Button logoutButton = findViewById(R.id.Btn_Logout);
            if (logoutButton != null) {
                logoutButton.setVisibility(visibility);
                logoutButton.setOnClickListener(this);
            }
        } else if (actionBar != null) {
            actionBar.setBackItemHidden(visibility);
        }
    }

    /**
     * Only the tablet logout button is handled; other views are ignored.
     */
    @Override
    public void onClick(View view) {
        final int VIEW_ID = view.getId();
        if (VIEW_ID == R.id.Btn_Logout) {
            logout();
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen position.
     */
    public final boolean isTouchInside(float x, float y, final View container) {
        final int origin[] = new int[2];
        container.getLocationOnScreen(origin);

        // The inequalities are strict, so edges count as outside. Example: a 50x40 view at
        // (100,200) contains (120,210) but not (100,210).
        return x > origin[0] && x < origin[0] + container.getWidth() &&
                y > origin[1] && y < origin[1] + container.getHeight();
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    @Override
    public void setHomeEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setHomeEnabled(enabled);
        }
    }

    /**
     * The intent needs a "screenId" extra and an explicit component.
     */
    public final boolean isSameScreen(Intent intent) {
        long screenId = (int) intent.getExtras().get("screenId");
        long previousScreenId = PreferencesHelper.getLong("screenId");
        String baseClassName = this.getClass().getName();
        String targetClassName = intent.getComponent().getClassName();
        // The new screenId is stored whatever the result, so the next comparison uses this target.
        PreferencesHelper.putLong("screenId", screenId);

        // Example: stored id 12, an intent with id 12 for this same activity class gives true and
        // routeIntent keeps this screen open.
        return screenId == previousScreenId && baseClassName.equals(targetClassName);
    }

    public void updateTitle() {
        setTitle2(getTitleText());
    }

    /**
     * Tells every mapped fragment that its parent is going away; routeIntent calls it before
     * finish.
     */
    public void notifyFragmentsDestroy() {
        for (int id : fragments.keySet()) {
            AbstractTabFragment fragment = fragments.get(id);
            fragment.onParentDestroy();
        }
    }

    /**
     * The start time is what onResume's timeout check compares against; the timer and listener
     * stay cleared until the next resume.
     */
    public void saveSessionTimestamp() {
        idleTracker.setStartTime(System.currentTimeMillis());
        idleTracker.cancelTimer();
        idleTracker.setListener(null);
    }

    /**
     * Does nothing for a null or empty number or on devices without telephony.
     */
    public void callPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // Permission requests use code 5, which onRequestPermissionsResult handles.
        if (PlatformUtils.hasTelephony()) {
            if (!PermissionUtils.isPermissionRequestPending() &&
                    PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                PermissionUtils.requestPermission(this, Manifest.permission.CALL_PHONE, 5);
            } else {
                Utils.callPhone(phoneNumber);
                AnalyticsTracker.trackEvent(IfsAppEvent.CALL);
            }
        }
    }

    /**
     * Ignored before onCreate creates the wrapper.
     */
    @Override
    public void setTitle2(String title) {
        if (actionBar != null) {
            actionBar.setTitleText(title);
        }
    }

    public void setScreenTitle(String title) {
        setTitle2(title);
    }

    /**
     * Needs appSession to have been set; clearSessionData calls this after starting the login
     * screen.
     */
    public void resetAppSession() {
        appSession.reset();
    }

    /**
     * Rebuilds the bar from the navigation configuration, giving each item its list index as both
     * id and position, so ids match the indices getBottomNavSelection returns.
     */
    public final void populateBottomNav() {
        bottomNav.getMenu().clear();
        List<Item> navItems = NavigationManager.INSTANCE.getNavigationItems();
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNav.getChildAt(0);

        for (int i = 0; i < navItems.size(); i++) {
            Item item = navItems.get(i);
            // The item's label is also its title, which matchesMenuItem relies on to find the
            // configured item again.
            MenuItem navItem = bottomNav.getMenu().add(0, i, 0, item.fetchLabel());
            NavigationHelper.loadMenuIcon(item.getIconUrl(), navItem, item.getDefaultDrawable());
            View view = bottomNavigationMenuView.getChildAt(i);
            BottomNavigationItemView itemView = (BottomNavigationItemView) view;
            itemView.setContentDescription(item.fetchLabel());
            int itemNotificationCount = NavigationHelper.getItemNotificationCount(item);
            // A badge is created only for a positive count.
            if (itemNotificationCount > 0) {
                BadgeDrawable badge = bottomNav.getOrCreateBadge(i);
                badge.setVisible(true);
                badge.setNumber(itemNotificationCount);
            }
        }
    }

    /**
     * An explicit selection in the intent wins over the screen's default; -1 means neither gave
     * one.
     */
    public final int getBottomNavSelection() {
        final int selection = getIntent().getIntExtra("BOTTOM_NAV_SELECTION_ID", -1);
        return selection != -1 ? selection : getDefaultNavSelection();
    }

    /**
     * Handler that refreshes the messages and, on the account detail screen,
     * the options menu of the current activity.
     */
    public static class ActivityHandler extends Handler {
        /**
         * The message code that sendNotificationRefresh and incrementNewNotificationCount post.
         */
        public static int messageRefresh = 1;
        /**
         * Set by onResume and cleared by onPause.
         */
        public IFSActivityController activity;

        public void setActivity(IFSActivityController activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored while no screen is attached.
            if (messageRefresh == msg.what && activity != null) {
                MessagesFragment.refreshMessages();
                if (activity instanceof AccountDetailActivity) {
                    activity.invalidateOptionsMenu();
                }
            }
        }
    }

    /** Marks which fragment views accessibility services reach; screens with several panes override it. */
    public void updateAccessibility() {
    }

    // hub: screen kind and request-done hook the SSO error and locations screens override
    /** The kind of this screen; screens of a kind of their own override it. */
    public int getScreenType() {
        // Screens that are not of a separate kind keep 0.
        return 0;
    }

    /** Called when a request of this screen is done, with its result code. */
    public void onRequestDone(int resultCode) {
    }

    /** Hands the completed resume on to the screens (e.g. the locator's deferred status). */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (fragments != null) {
            for (AbstractTabFragment fragment : fragments.values()) {
                // Only fragments that are BankingBaseFragment instances receive the post-resume
                // call.
                if (fragment instanceof BankingBaseFragment) {
                    ((BankingBaseFragment) fragment).onPostResume();
                }
            }
        }
    }
}
