/*
 * Runs a two-tab payment screen (a pay tab and an activities tab) inside a TabHost, keeping its
 * own per-tab back stack of fragment class names and a per-class argument bundle. Both survive
 * restarts through the saved-state bundle. Request results, key events and out-of-band
 * notifications are forwarded to whichever fragment sits in the current tab. Data-manager status
 * changes drive a waiting state, a single error dialog, or a handoff to the registration or
 * unregistered activity. The error dialogs can dial a support number and watch the call state
 * until the call ends. The waiting flag and the active dialog type block each other, so at most
 * one of them drives the screen at a time.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.P2PRegistrationActivity;
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.p2p.P2PDataManager;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.p2p.P2PTabHost;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

import fonts.FontLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ui.LockableActivity;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import result.FragmentResult;

import routing.RouterInterface;

import app.session.AppSession;

import analytics.AnalyticsTracker;

/**
 * Tab fragments are looked up in the child fragment manager by their tab tag and are cast to
 * BaseErrorFragment, so every class placed in a tab must extend it.
 */
public class P2PFragment extends P2PFragmentBase {
    RouterInterface repeatFrequencyRow;
    private static final String TAG = "P2PFragment";

    private static final String BUNDLE_KEY_CURRENT_TAB_TAG = "p2p_key_current_tab_tag";
    private static final String BUNDLE_KEY_CURRENT_TAB_CLASS = "p2p_key_current_tab_class";
    private static final String BUNDLE_KEY_ACCESS_STATE = "p2p_key_access_state";
    private static final String BUNDLE_KEY_BUNDLE_MAP = "p2p_key_bundle_map";
    private static final String BUNDLE_KEY_IS_WAITING = "p2p_key_is_waiting";

    /**
     * Dialog id routed by createDialogById to createErrorDialog instead of the base class.
     */
    private static final int DIALOG_DATA_ERROR = 104;

    public P2PTabHost tabHost;
    public boolean isBottomNavigation;
    public FragmentResult fragmentResult;
    /**
     * NONE means no error dialog is active; any other value blocks startWaiting and further
     * showErrorDialogType calls until a dialog button resets it.
     */
    public P2PErrorDialogTypeEnum errorDialogType = P2PErrorDialogTypeEnum.NONE;
    /**
     * Persisted across restarts; while true, shouldShowError suppresses base-class error dialogs.
     */
    public boolean isWaiting;
    /**
     * Switched to ACTIVITY_ONLY whenever an alert dialog with a neutral button is built; in that
     * state, returning to the pay tab refreshes the data manager.
     */
    public P2PAccessStateEnum accessState = P2PAccessStateEnum.FULL;
    public EndCallListener endCallListener;
    /**
     * Cached in onCreateView so it is set before onActivityCreated and setupTabs run.
     */
    public FragmentManager childFragmentManager;
    public RouterInterface routerInterface;
    /**
     * Keyed by tab tag; each stack holds fully qualified fragment class names, with the most
     * recent history entry on top.
     */
    public Map<String, Stack<String>> tabBackStacks;
    /**
     * Keyed by fragment class name, so all instances of one class in either tab share and
     * accumulate the same arguments.
     */
    public Map<String, Bundle> fragmentBundles;
    /**
     * Remembered so the permission callback can dial the same number after the request returns.
     */
    private String phoneNumberToDial;

    /**
     * Pop the top entry off the tab stack.
     */
    public final String popTabStack(String tabTag) {
        // Returns null for an unknown tag or an empty stack, which handleBackPressed reads as
        // "nothing to go back to".
        String poppedFragmentClassName = null;
        Stack<String> tabStack = tabBackStacks.get(tabTag);
        if (tabStack != null && !tabStack.isEmpty()) {
            poppedFragmentClassName = tabStack.pop();
        }
        return poppedFragmentClassName;
    }

    /**
     * Create a new fragment and add it to the specified tab. The currently active fragment in the tab will be
     * replaced by the new instance. The current fragment may be added to the tab history. This method preserves
     * the backstack history.
     */
    public void replaceTab(String tabTag, Class<?> fragment, Bundle args, boolean addCurrentToBackstack) {
        // The current fragment of a tab is always registered under the tab tag itself.
        BaseErrorFragment currentFragment = (BaseErrorFragment) childFragmentManager.findFragmentByTag(tabTag);
        if (currentFragment != null) {
            // The comparison uses class names because createTabFragment removes the target class
            // name from the stack, so replacing a fragment with its own class would lose it from
            // the history.
            if (currentFragment.getClass().getName().equals(fragment.getName())) {
                throw new UnsupportedOperationException("Can not replace current fragment with an instance of the " +
                        "same class.");
            }
            // The false argument marks a forward navigation; the back path in handleBackPressed
            // passes true.
            currentFragment.onRemovedFromTab(false);
        }

        // The target is created first so its class name is removed from the stack before the
        // current class is pushed. Example: stack [A, C], current B, replace with C gives [A]
        // after removal, then [A, B].
        BaseErrorFragment toFragment = createTabFragment(tabTag, fragment.getName(), args);

        if (addCurrentToBackstack && currentFragment != null) {
            pushTabStack(tabTag, currentFragment.getClass());
        }

        // The tab host swaps the fragments; a null currentFragment is passed through when the tab
        // was empty.
        tabHost.replaceTabFragment(tabTag, currentFragment, toFragment);
    }

    /**
     * Set up the tab contents for this fragment.
     */
    public void setupTabs(String initialTab, Class<?> payTabClass, Class<?> activityTabClass) {
        // Resets the loading message id before any tab content is created.
        setCurrentRequestId(0);

        tabHost = rootView.findViewById(android.R.id.tabhost);
        // The tab host uses this fragment's child manager, which is why tab fragments are found
        // through childFragmentManager by tag.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // Pay tab
        TabHost.TabSpec payspec = tabHost.newTabSpec(Utils.getStringResource(R.string.p2p_pay_tab_tag));
        payspec.setIndicator(createTabIndicator(R.string.p2p_pay_tab_label, false));
        // The initial tab fragment receives the shared per-class bundle, so arguments restored
        // from a saved state reach it.
        tabHost.addFragmentTab(payspec, payTabClass, getOrCreateBundle(payTabClass.getName()));

        // Activities tab
        TabHost.TabSpec historyspec = tabHost.newTabSpec(Utils.getStringResource(R.string.p2p_activities_tab_tag));
        historyspec.setIndicator(createTabIndicator(R.string.p2p_activities_tab_label, true));
        tabHost.addFragmentTab(historyspec, activityTabClass, getOrCreateBundle(activityTabClass.getName()));

        // The listener is attached after the initial tab is selected, so the first selection does
        // not clear the payments cache or refresh data.
        tabHost.setCurrentTabByTag(initialTab);
        tabHost.setOnTabChangedListener(new TabChangeListener());
    }

    /**
     * Go back to the previous fragment of the current tab, if its back stack has one.
     */
    public boolean handleBackPressed() {
        // Only the current tab's history is used; the other tab's stack is left untouched.
        String tabTag = tabHost.getCurrentTabTag();
        Utils.logDebug("Back Pressed", "tab=" + tabTag);
        String backFragmentClass = popTabStack(tabTag);
        Utils.logDebug("Back Pressed", "frag=" + backFragmentClass);
        boolean handled = false;

        if (backFragmentClass != null) {
            handled = true;
            BaseErrorFragment fragmentToBeReplaced = (BaseErrorFragment) childFragmentManager.findFragmentByTag(tabTag);
            if (fragmentToBeReplaced != null) {
                fragmentToBeReplaced.onRemovedFromTab(true);
            }

            // A null tab tag makes createTabFragment skip the stack removal, since the class was
            // already popped. The new instance is built from the class's persistent bundle only.
            BaseErrorFragment fragmentToBeUsed = createTabFragment(null, backFragmentClass, null);
            tabHost.replaceTabFragment(tabTag, fragmentToBeReplaced, fragmentToBeUsed);
        }

        // Runs whether or not a fragment was popped, so the action bar back button always matches
        // the bottom-navigation mode.
        updateBottomNavState();

        // False tells handleKeyDown to fall through to the base key handling.
        return handled;
    }

    public void showTabWidget() {
        TabWidget tabWidget = rootView.findViewById(android.R.id.tabs);
        tabWidget.setVisibility(View.VISIBLE);
    }

    public void hideTabWidget() {
        TabWidget tabWidget = rootView.findViewById(android.R.id.tabs);
        tabWidget.setVisibility(View.GONE);
    }

    /**
     * Get reference to the fragment in the current tab.
     */
    public BaseErrorFragment getCurrentTabFragment() {
        BaseErrorFragment fragment = null;

        // Returns null after onDestroyView clears tabHost, so the forwarding methods below become
        // no-ops.
        if (tabHost != null) {
            fragment = (BaseErrorFragment) childFragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
        }

        return fragment;
    }

    public FragmentResult getFragmentResult() {
        return fragmentResult;
    }

    public void selectActivitiesTab() {
        tabHost.setCurrentTabByTag(Utils.getStringResource(R.string.p2p_activities_tab_tag));
    }

    /**
     * P2P request state callback.
     */
    public void handleRequestState(int[] requestId, boolean waiting) {
        // Only the last id in the array picks the message. Example: {x, REQUEST_P2P_POST_PAYMENT}
        // shows the sending-payment text, while null or an empty array gives 0.
        int resourceIndex = 0;

        if ((requestId != null) && (requestId.length > 0)) {
            resourceIndex = requestId[requestId.length - 1];
        }

        showLoadingMessage(resourceIndex);

        // Waiting is started after the message is chosen, so the loading view shows the right
        // text.
        if (waiting) {
            startWaiting();
        }
    }

    /**
     * Pick the loading message for the given request id.
     */
    public final void showLoadingMessage(int requestId) {
        // Any other id, including 0, passes 0 to setCurrentRequestId.
        if (requestId == BaseRequestCreator.REQUEST_P2P_POST_PAYMENT) {
            setCurrentRequestId(R.string.load_sending_payment);
        } else if (requestId == BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE) {
            setCurrentRequestId(R.string.load_calculating_fee);
        } else {
            setCurrentRequestId(0);
        }
    }

    /**
     * Show a P2P service error. A missing container is treated as a system error without response.
     */
    public void showServiceError(ErrorDataContainer errorData) {
        String errorType;
        // A null container means no response arrived, so it falls into the system-error title
        // below.
        if (errorData != null) {
            errorType = errorData.getErrorType();
        } else {
            errorType = "SYSTEM_ERROR";
        }

        int titleId;
        // The match ignores case, and any unrecognised type, including null from the container,
        // gets the system-error title.
        if ("USER_ERROR".equalsIgnoreCase(errorType)) {
            titleId = R.string.p2p_title_user_error;
        } else if ("APP_ERROR".equalsIgnoreCase(errorType)) {
            titleId = R.string.p2p_title_app_error;
        } else {
            titleId = R.string.p2p_title_system_error;
        }

        if (errorData != null) {
            Utils.logDebug("P2P Service Error", errorData.getErrorMessage() + " [" + errorData.getErrorCode() + "]");
            // The server's message is shown as is, with the title picked above.
            showErrorDialogWithAction(errorData.getErrorMessage(), titleId, R.string.p2p_error_button,
                    R.drawable.icon_dialog_alert_holo_light);
        } else {
            // With no container there is no server message, so a fixed resource string is used.
            String message = Utils.getStringResource(R.string.p2p_error_no_response);
            Utils.logDebug("P2P Service Error", message);
            showErrorDialogWithAction(message, titleId, R.string.p2p_error_button, R.drawable.icon_dialog_alert_holo_light);
        }
    }

    /**
     * Remove all fragments from the tab's backstack (except the tab itself).
     */
    public void clearTabStack(String tabTag) {
        Stack<String> tabStack = tabBackStacks.get(tabTag);
        if (tabStack != null) {
            // The bottom entry is kept. Example: [A, B, C] pops C and then B, discards their
            // argument bundles, and leaves [A].
            while (tabStack.size() > 1) {
                String className = tabStack.pop();
                Bundle bundle = fragmentBundles.get(className);
                if (bundle != null) {
                    // The bundle is emptied as well as unmapped, so any fragment still holding it
                    // sees no stale arguments.
                    bundle.clear();
                    fragmentBundles.remove(className);
                }
            }
        }
    }

    /**
     * Request ids are not inspected; any completed request ends the waiting state.
     */
    public void onRequestDone(int[] requestId) {
        // Stop the spinner
        stopWaiting();
    }

    /**
     * IFSActionBar setup.
     */
    public final void updateBottomNavState() {
        // The back button is hidden when the screen was opened as a bottom-navigation item, since
        // there is nothing to go back to.
        if (getActivity() instanceof IFSActivityController) {
            ((IFSActivityController) getActivity()).getIfsActionBar().setBackButtonVisible(!isBottomNavigation);
        }
    }

    @Override
    public void onBeforeLogout() {
        // The base class runs first, and then the current tab fragment gets the same hook;
        // fragments in the other tab are not notified.
        super.onBeforeLogout();
        BankingBaseFragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            fragment.onBeforeLogout();
        }
    }

    @Override
    public void refreshTab() {
        // Only the visible tab's fragment refreshes its content.
        super.refreshTab();
        BaseErrorFragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            fragment.refreshContent();
        }
    }

    /**
     * Forward a request result to the fragment in the current tab.
     */
    public void onRequestResult(int requestId, Bundle data, int status) {
        BaseErrorFragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            fragment.handleRequestResult(requestId, data, status);
        }
    }

    /**
     * Forward a successful request to the fragment in the current tab.
     */
    public void onRequestSuccess(int requestId, Bundle data) {
        BaseErrorFragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            // The true flag is passed for every success forwarded from here.
            fragment.handleRequestSuccess(requestId, data, true);
        }
    }

    /**
     * Utility method to create a tab child frament.
     */
    public final BaseErrorFragment createTabFragment(String tabTag, String fragmentClass, Bundle args) {
        // The class is removed from the tab's stack so it is never both the visible fragment and a
        // history entry; Stack.remove drops only its first occurrence.
        Stack<String> tabStack = tabBackStacks.get(tabTag);
        if (tabStack != null) {
            if (!tabStack.isEmpty()) {
                tabStack.remove(fragmentClass);
            }
        }

        // The bundle lives in fragmentBundles, so it is saved and restored with this fragment's
        // state.
        Bundle persistentBundle = getOrCreateBundle(fragmentClass);
        if (args != null) {
            // Add any additional args to the persistent set
            persistentBundle.putAll(args);
        }

        // Fragment.instantiate builds the class by reflection, so each tab fragment needs a public
        // no-argument constructor.
        return (BaseErrorFragment) Fragment.instantiate(getActivity(), fragmentClass, persistentBundle);
    }

    /**
     * Push a fragment class on the tab's backstack.
     */
    public final void pushTabStack(String tabTag, Class<?> fragmentClass) {
        Stack<String> tabStack = tabBackStacks.get(tabTag);
        // A null class or an unknown tab tag is ignored silently.
        if ((tabStack != null) && (fragmentClass != null)) {
            tabStack.push(fragmentClass.getName());
        }
    }

    /**
     * Get fragment args bundle associated with a specific class. If a bundle exists for the fragment class it will be
     * returned. If the bundle is null a new bundle will be created and added to the bundle map.
     */
    public final Bundle getOrCreateBundle(String key) {
        // Callers pass the fragment class name as the key.
        Bundle fragmentBundle = fragmentBundles.get(key);
        if (fragmentBundle == null) {
            fragmentBundle = new Bundle();
            fragmentBundles.put(key, fragmentBundle);
        }

        return fragmentBundle;
    }

    /**
     * Clears the payments cache when the activities tab is selected and refreshes the data when the pay tab is
     * selected in activity-only mode.
     */
    public class TabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            // The activities tab tag is compared ignoring case, but the pay tab tag must match
            // exactly.
            if (tabId.equalsIgnoreCase(Utils.getStringResource(R.string.p2p_activities_tab_tag))) {
                clearPaymentsCache();
            } else if (P2PAccessStateEnum.ACTIVITY_ONLY == accessState &&
                    Utils.getStringResource(R.string.p2p_pay_tab_tag).equals(tabId)) {
                ((P2PActivity) getActivity()).refreshDataManager();
            }
        }
    }

    public final void clearPaymentsCache() {
        AppSession appSession = AppSession.getInstance();

        P2PPaymentsDataContainer paymentsContainer = (P2PPaymentsDataContainer) appSession.
                getDataContainer(P2PPaymentsDataContainer.class.getName());
        if (paymentsContainer != null) {
            // The list is cleared in place before the container is dropped, so any object still
            // holding this container sees it empty.
            paymentsContainer.getPayments().clear();
        }
        AppSession.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());
    }

    @Override
    public Dialog createDialogById(int id) {
        // The id is recorded as pending before the dialog is built, for both the local and the
        // base-class dialogs.
        setPendingDialogId(id);
        if (id != DIALOG_DATA_ERROR) {
            return super.createDialogById(id);
        } else {
            return createErrorDialog();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the current tab's fragment first, and the base class only sees those it
        // does not consume.
        BankingBaseFragment fragment = ((BankingBaseFragment) childFragmentManager.findFragmentByTag(
                tabHost.getCurrentTabTag()));

        if ((fragment != null) && fragment.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Called when a fragment backstack event occurs.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        BaseErrorFragment f = (BaseErrorFragment) childFragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());

        // Back handling runs in order: the tab fragment's own handleBackKey, then this fragment's
        // tab history, then the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (f.handleBackKey()) {
                return true;
            } else if (handleBackPressed()) {
                return true;
            }
        } else {
            if (f != null && f.handleKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops call-state updates before the fragment goes away, so the listener no longer calls
        // back into a destroyed fragment.
        if (endCallListener != null) {
            endCallListener.stopListening();
            endCallListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabHost = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 5 matches the request made in dialPhoneNumber for the call permission.
            case 5: {
                // The pending flag is cleared first so later dial attempts can ask for the
                // permission again.
                PermissionUtils.setPermissionRequestPending(false);
                if (PermissionUtils.allGranted(grantResults)) {
                    startPhoneListener();
                } else {
                    PermissionUtils.showPermissionDeniedDialog(
                            getActivity(),
                            R.string.phonecall_permission_explanation_title,
                            R.string.error_phonecall_permission_denied);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen, for example after a dialled call, ends any call-state
        // listening started by startPhoneListener.
        if (endCallListener != null) {
            endCallListener.stopListening();
            endCallListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        // Stored in rootView so setupTabs and the tab-widget methods can find their views; no
        // parent is passed to the inflater.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.p2p_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Defaults to false when the activity has no intent or the extra is absent.
        isBottomNavigation = false;
        if ((getActivity().getIntent() != null)) {
            isBottomNavigation = getActivity()
                    .getIntent()
                    .getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        }
        // The maps are created before the restore loop and setupTabs, since both fill or read
        // them.
        fragmentBundles = new HashMap<>();
        // Exactly two stacks exist, one per tab tag; stacks for any other tag are never created,
        // so pushTabStack ignores them.
        tabBackStacks = new HashMap<>(2);
        tabBackStacks.put(Utils.getStringResource(R.string.p2p_pay_tab_tag), new Stack<String>());
        tabBackStacks.put(Utils.getStringResource(R.string.p2p_activities_tab_tag), new Stack<String>());
        fragmentResult = new FragmentResult(getActivity(), getLoaderManager());
        fragmentResult.restoreState(savedInstanceState);

        String defaultTabTag = Utils.getStringResource(R.string.p2p_pay_tab_tag);
        Class<?> payTabFClass = PayTabFragment.class;
        Class<?> payActvFClass = P2PPaymentHistoryFragment.class;

        if (savedInstanceState != null) {
            // A saved state replaces the default pay tab with whichever tab was active.
            defaultTabTag = savedInstanceState.getString(BUNDLE_KEY_CURRENT_TAB_TAG);

            // For each tab, get the backstack entries
            for (Map.Entry<String, Stack<String>> entry : tabBackStacks.entrySet()) {
                Stack<String> stack = entry.getValue();
                // Back stacks were saved as string arrays keyed by the tab tag itself.
                String[] className = savedInstanceState.getStringArray(entry.getKey());
                if (className != null) {
                    stack.addAll(Arrays.asList(className));
                }
            }

            // retrieve the access state
            accessState = P2PAccessStateEnum.valueOf(savedInstanceState.getString(BUNDLE_KEY_ACCESS_STATE));

            // retrieve the fragment args bundles
            String[] bundleKeyArray = savedInstanceState.getStringArray(BUNDLE_KEY_BUNDLE_MAP);
            // The saved key list is needed because the bundles sit in the same saved state under
            // their class names, next to unrelated entries.
            for (String s : bundleKeyArray) {
                Bundle fragmentBundle = savedInstanceState.getBundle(s);
                if (fragmentBundle != null) {
                    fragmentBundles.put(s, fragmentBundle);
                }
            }

            // Restore the fragment class of the active tab.
            String className = null;
            try {
                className = savedInstanceState.getString(BUNDLE_KEY_CURRENT_TAB_CLASS);
                if (className != null) {
                    // Only the active tab's class is restored. Example: saved tab = activities,
                    // class X gives payActvFClass = X, while the pay tab falls back to
                    // PayTabFragment.
                    if (Utils.getStringResource(R.string.p2p_pay_tab_tag).equals(defaultTabTag)) {
                        payTabFClass = Class.forName(className);
                    } else {
                        payActvFClass = Class.forName(className);
                    }
                }
            } catch (ClassNotFoundException e) {
                Utils.logDebug(TAG, "Bad class name in bundle for tab: " + className);
            }

            // Restoring the flag lets shouldShowError keep suppressing error dialogs across a
            // restart.
            isWaiting = savedInstanceState.getBoolean(BUNDLE_KEY_IS_WAITING);
        }

        setupTabs(defaultTabTag, payTabFClass, payActvFClass);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the tab state so it can be restored after an Activity restart
        String tabActiveTag = tabHost.getCurrentTabTag();
        outState.putString(BUNDLE_KEY_CURRENT_TAB_TAG, tabActiveTag);
        outState.putString(BUNDLE_KEY_ACCESS_STATE, accessState.name());
        outState.putString(BUNDLE_KEY_CURRENT_TAB_CLASS, ((BaseErrorFragment) childFragmentManager.findFragmentByTag(
                tabActiveTag)).getClass().getName());

        // For each tab, save the backstack entries
        for (Map.Entry<String, Stack<String>> entry : tabBackStacks.entrySet()) {
            Stack<String> stack = entry.getValue();
            String[] className = new String[stack.size()];
            stack.toArray(className);
            outState.putStringArray(entry.getKey(), className);
        }

        // save the fragment args bundles
        Set<String> keys = fragmentBundles.keySet();
        String[] keyArr = new String[keys.size()];
        keyArr = keys.toArray(keyArr);
        // The key list is written before the bundles so the restore loop knows which keys hold
        // fragment arguments.
        outState.putStringArray(BUNDLE_KEY_BUNDLE_MAP, keyArr);

        for (Map.Entry<String, Bundle> entry : fragmentBundles.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue());
        }

        if (fragmentResult != null) {
            fragmentResult.saveState(outState);
        }

        outState.putBoolean(BUNDLE_KEY_IS_WAITING, isWaiting);
    }

    /**
     * @return true is the event was handled. False if not.
     */
    public boolean handleOobNotification(P2POOBNotificationEnum event, Intent intent) {
        boolean eventHandled = false;
        BaseErrorFragment fr = getCurrentTabFragment();
        if (fr != null) {
            // The event is handled only if the visible tab's fragment accepts it; with no tab
            // fragment the result is false.
            eventHandled = fr.onOobNotification(event, intent);
        }
        return eventHandled;
    }

    /**
     * @return true is the event was handled. False if not.
     */
    public boolean handleOobError(P2POOBErrorNotificationEnum event, Intent intent) {
        boolean eventHandled = false;
        BaseErrorFragment fr = getCurrentTabFragment();
        if (fr != null) {
            // Same routing as handleOobNotification, but for out-of-band errors.
            eventHandled = fr.onOobError(event, intent);
        }
        return eventHandled;
    }

    public void onDataStatusChanged(P2PDataManager.P2PDataStatus status) {
        String activTabTag = Utils.getStringResource(R.string.p2p_activities_tab_tag);

        // Each status report is bracketed by this start call and the endSession call at the end,
        // whatever branch runs.
        AnalyticsTracker.trackActivityStart(getActivity());

        switch (status) {
            // All loading and on-hold-while-loading states only start the waiting state, which
            // does nothing while an error dialog is active.
            case LOADING_P2P_USER:
            case LOADING_P2P_FI:
            case VALID_P2P_USER:
            case ACTIVE_P2P_USER_AND_FI:
            case LOADING_P2P_DATA_REFRESH:
            case LOADING_P2P_ACCOUNTS_AND_CONTACTS:
            case ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS:
            case ON_HOLD_MOBILE_P2P_USER_IN_OOB:
                startWaiting();
                break;
            case ON_HOLD_P2P_USER:
                // Hold, low-balance and no-account dialogs are skipped while the activities tab is
                // shown, since those states still allow viewing activity there.
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE);
                    showErrorDialogType(P2PErrorDialogTypeEnum.ON_HOLD);
                }
                break;
            case ON_HOLD_MOBILE_P2P_USER:
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_MOBILE);
                    showErrorDialogType(P2PErrorDialogTypeEnum.ON_HOLD_MOBILE);
                }
                break;
            case ON_HOLD_CUSTOMER_SERVICE_P2P_USER:
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE);
                    showErrorDialogType(P2PErrorDialogTypeEnum.ON_HOLD);
                }
                break;
            case SUSPENDED_P2P_USER:
                // Suspension, unlike the hold states, shows its dialog on either tab.
                AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_SUSPENDED);
                showErrorDialogType(P2PErrorDialogTypeEnum.SUSPENDED);
                break;
            case ON_HOLD_WEB_P2P_USER:
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_WEB);
                    showErrorDialogType(P2PErrorDialogTypeEnum.ON_HOLD_WEB);
                }
                break;
            case LOW_BALANCE_P2P_ACCOUNTS:
                // Display alert
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    showErrorDialogType(P2PErrorDialogTypeEnum.LOW_BALANCE);
                }
                break;
            case VALID_P2P_ACCOUNTS_AND_CONTACTS:
                // Stop waiting and reload the current tab.
                stopWaiting();
                BaseErrorFragment currentFragment = getCurrentTabFragment();
                if (currentFragment != null) {
                    currentFragment.reloadData();
                }
                break;
            case INVALID_P2P_USER:
            case INVALID_P2P_FI:
            case INVALID_P2P_CONTACTS:
            case INVALID_P2P_ACCOUNTS:
                // Any of the four invalid states shows the same no-data dialog.
                showErrorDialogType(P2PErrorDialogTypeEnum.NO_DATA);
                break;

            case NO_P2P_ACCOUNTS:
                if (!activTabTag.equals(tabHost.getCurrentTabTag())) {
                    showErrorDialogType(P2PErrorDialogTypeEnum.NO_ACCOUNTS);
                }
                break;
            case UNREGISTERED_P2P_USER:
                AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_UNREGISTERED);
                stopWaiting();
                // The bottom-navigation flag is passed on only when true, so the next screen hides
                // its back button the same way.
                Intent unregisteredIntent = new Intent(getHostContext(), P2PUnregisteredActivity.class);
                if (isBottomNavigation) {
                    unregisteredIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", isBottomNavigation);
                }
                startActivity(unregisteredIntent);
                // This screen closes after the handoff, so back from the new activity does not
                // return here.
                closeActivity();
                break;
            case REGISTERED_P2P_USER_TC_INCOMPLETE:
                AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_REGISTRATION_TC);
                stopWaiting();
                Intent slide = new Intent(getHostContext(), P2PRegistrationActivity.class);
                if (isBottomNavigation) {
                    slide.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", isBottomNavigation);
                }
                // Tells the registration screen which step to show.
                slide.putExtra("REGISTRATION_TYPE", "AGREEMENT_NOT_ACCEPTED");
                startActivity(slide);
                closeActivity();
                break;
            default:
                break;
        }

        AnalyticsTracker.endSession();
    }

    /**
     * Display the error dialog if appropriate. A new dialog will not be created if an error dialog is already
     * active. A new dialog will not be created if the new type is NONE. This method also sets
     * the active error type for the dialog if the new type is not NONE.
     */
    public final void showErrorDialogType(P2PErrorDialogTypeEnum newType) {
        // Only the first error is shown; later types are dropped until a dialog button resets
        // errorDialogType to NONE.
        if (P2PErrorDialogTypeEnum.NONE == errorDialogType && P2PErrorDialogTypeEnum.NONE != newType) {
            errorDialogType = newType;
            // Waiting is cleared first so the loading view does not stay up behind the dialog.
            stopWaiting();
            showDialog(DIALOG_DATA_ERROR);
        }
    }

    public final Dialog createErrorDialog() {
        Dialog dialog = null;
        // Each type maps to a layout, and -1 arguments leave out that message or button. NONE and
        // unknown types return null.
        switch (errorDialogType) {
            case NO_DATA:
                dialog = createNoDataDialog();
                break;
            case ON_HOLD:
                // ON_HOLD is the only alert with a positive (dial) button; it has no message line.
                dialog = createAlertDialog(R.string.p2p_user_restricted_hold_alert_title, -1,
                        R.string.p2p_user_restricted_hold_alert_positive_button,
                        R.string.p2p_user_restricted_hold_alert_neutral_button,
                        R.string.p2p_user_restricted_hold_alert_negative_button);
                break;
            case ON_HOLD_MOBILE:
                dialog = createAlertDialog(R.string.p2p_user_mobile_hold_alert_title,
                        R.string.p2p_user_mobile_hold_alert_message, -1,
                        R.string.p2p_user_mobile_hold_alert_neutral_button,
                        R.string.p2p_user_mobile_hold_alert_negative_button);
                break;
            case ON_HOLD_WEB:
                dialog = createAlertDialog(R.string.p2p_user_web_hold_alert_title,
                        R.string.p2p_user_web_hold_alert_message, -1,
                        R.string.p2p_user_web_hold_alert_neutral_button,
                        R.string.p2p_user_web_hold_alert_negative_button);
                break;
            case SUSPENDED:
                dialog = createSuspendedDialog();
                break;
            case LOW_BALANCE:
                dialog = createAlertDialog(R.string.p2p_low_balance_alert_title, -1, -1,
                        R.string.p2p_low_balance_alert_neutral_button,
                        R.string.p2p_low_balance_alert_negative_button);
                break;
            case NO_ACCOUNTS:
                dialog = createAlertDialog(R.string.p2p_no_account_alert_title, -1, -1,
                        R.string.p2p_no_account_alert_neutral_button,
                        R.string.p2p_no_account_alert_negative_button);
                break;
            case NONE:
                break;
            default:
                break;
        }
        return dialog;
    }

    public final Dialog createSuspendedDialog() {
        Typeface typefaceText = FontLoader.getTypeface(context, 13);
        // Not cancellable, so the user must pick cancel (dismissError) or call (dialPhoneNumber),
        // and both reset the error type.
        Dialog suspendedDialog = new Dialog(getActivity(), R.style.p2p_signon_alert_popup);
        suspendedDialog.setCancelable(false);
        // The left-icon feature must be requested before setContentView, which is why it comes
        // first.
        suspendedDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        suspendedDialog.setTitle(R.string.p2p_user_suspened_alert_title);
        suspendedDialog.setContentView(R.layout.p2p_signon_suspended_dialog_layout);
        suspendedDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.icon_dialog_alert_holo_light);

        TextView tvSuspendedMessage = suspendedDialog.findViewById(R.id.p2p_suspended_message);
        tvSuspendedMessage.setTypeface(typefaceText);
        TextView suspendedCancel = suspendedDialog.findViewById(R.id.p2p_suspened_cancel_btn);
        suspendedCancel.setTypeface(typefaceText);
        suspendedCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissError();
            }
        });

        TextView suspendedCall = suspendedDialog.findViewById(R.id.p2p_suspened_call_btn);
        suspendedCall.setTypeface(typefaceText);
        suspendedCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhoneNumber();
            }
        });

        // The window is sized to wrap its content rather than use the style's default size.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(suspendedDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        suspendedDialog.getWindow().setAttributes(wmlp);

        return suspendedDialog;
    }

    public final Dialog createNoDataDialog() {
        Typeface typefaceText = FontLoader.getTypeface(context, 13);
        Dialog dataErrorDialog = new Dialog(getActivity(), R.style.p2p_signon_popup);
        dataErrorDialog.setContentView(R.layout.p2p_signon_popup_nodata_layout);
        // Not cancellable, so OK is the only way out, and it routes through dismissError to reset
        // the error type.
        dataErrorDialog.setCancelable(false);

        TextView tvMessage = dataErrorDialog.findViewById(R.id.p2p_signon_message);
        tvMessage.setTypeface(typefaceText);

        TextView btnOk = dataErrorDialog.findViewById(R.id.p2p_signon_ok_btn);
        btnOk.setTypeface(typefaceText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissError();
            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dataErrorDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dataErrorDialog.getWindow().setAttributes(wmlp);

        return dataErrorDialog;
    }

    /**
     * Pass -1 for messageId or any button id to hide that view. The positive button dials support,
     * the neutral button switches to the activities tab, and the negative button dismisses.
     */
    public final Dialog createAlertDialog(int titleId, int messageId, int posBtnId, int neuBtnId, int negBtnId) {
        Typeface typefaceText = FontLoader.getTypeface(context, 13);
        Dialog alertDialog = new Dialog(getActivity(), R.style.p2p_signon_alert_popup);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        alertDialog.setTitle(titleId);
        alertDialog.setContentView(R.layout.p2p_signon_alert_dialog_layout);
        alertDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.icon_dialog_alert_holo_light);
        TextView title = alertDialog.findViewById(android.R.id.title);
        // Titles may span several lines instead of being cut to one.
        title.setSingleLine(false);

        TextView tvMessage = alertDialog.findViewById(R.id.p2p_signon_message);
        if (-1 == messageId) {
            // message is optional
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setTypeface(typefaceText);
            tvMessage.setText(messageId);
        }

        TextView btnPositive = alertDialog.findViewById(R.id.p2p_signon_pos_btn);
        if (-1 == posBtnId) {
            // button is optional
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setTypeface(typefaceText);
            btnPositive.setText(posBtnId);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialPhoneNumber();
                }
            });
        }

        TextView btnNeutral = alertDialog.findViewById(R.id.p2p_signon_neu_btn);
        if (-1 == neuBtnId) {
            // button is optional
            btnNeutral.setVisibility(View.GONE);
        } else {
            // Building a dialog with a neutral button switches the screen into activity-only mode
            // at creation time, before any button is pressed.
            accessState = P2PAccessStateEnum.ACTIVITY_ONLY;
            btnNeutral.setTypeface(typefaceText);
            btnNeutral.setText(neuBtnId);
            btnNeutral.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetToActivitiesTab();
                }
            });
        }

        TextView btnNegative = alertDialog.findViewById(R.id.p2p_signon_neg_btn);
        if (-1 == negBtnId) {
            // button is optional
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setTypeface(typefaceText);
            btnNegative.setText(negBtnId);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissError();
                }
            });
        }

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alertDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(wmlp);

        return alertDialog;
    }

    /**
     * Dismiss the error and switch to the activities tab.
     */
    public final void resetToActivitiesTab() {
        // Clearing the type lets later errors show and lets startWaiting run again.
        clearPendingState();
        errorDialogType = P2PErrorDialogTypeEnum.NONE;
        // Switching tabs fires TabChangeListener, which clears the payments cache.
        tabHost.setCurrentTabByTag(Utils.getStringResource(R.string.p2p_activities_tab_tag));
    }

    /**
     * Dismiss error dialog and close view.
     */
    public final void dismissError() {
        clearPendingState();
        errorDialogType = P2PErrorDialogTypeEnum.NONE;
        // The screen is closed only when the host is a LockableActivity with its kill switch on;
        // otherwise the user stays here.
        boolean isKillSwitchOfOnTilesView =
                (getActivity() instanceof LockableActivity && ((LockableActivity) getActivity()).isKillSwitchOn());

        if (isKillSwitchOfOnTilesView) {
            closeActivity();
        }
    }

    public final View createTabIndicator(int labelId, boolean last) {
        // A plain vertical layout with one centred label; its background selector marks the
        // selected tab.
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.p2p_tab_selector));
        Typeface typeface = FontLoader.getTypeface(context, 11);

        TextView tv = new TextView(getActivity());
        tv.setText(labelId);
        tv.setTypeface(typeface);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setHeight(getResources().getDimensionPixelSize(R.dimen.p2p_tab_height));
        tv.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.p2p_tab_bottom_padding));
        view.addView(tv);

        return view;
    }

    @Override
    public boolean shouldShowError() {
        // no error dialogs while waiting
        return (!isWaiting && super.shouldShowError());
    }

    public final void startWaiting() {
        // Waiting never starts while an error dialog is active, so a status update cannot hide the
        // dialog behind a spinner.
        if (!isWaiting && P2PErrorDialogTypeEnum.NONE == errorDialogType) {
            Utils.logDebug(TAG, "startWaiting");
            isWaiting = true;
            onRetry();
        }
    }

    public final void stopWaiting() {
        // The flag guard makes repeated calls harmless, so restartFlow runs once per waiting
        // period.
        if (isWaiting) {
            Utils.logDebug(TAG, "stopWaiting");
            isWaiting = false;
            restartFlow();
        }
    }

    public final void dialPhoneNumber() {
        // The error type is reset before dialling, so errors can show again after the call.
        clearPendingState();
        errorDialogType = P2PErrorDialogTypeEnum.NONE;

        P2PFIDataContainer fiData = getFiDataContainer();
        if (PlatformUtils.hasTelephony() && (fiData != null)) {
            // The number from the institution's data container wins; a null or blank value falls
            // back to the configured number.
            String phone = fiData.getPhoneNumber();
            if (phone != null) {
                phone = phone.trim();
            }
            if (TextUtils.isEmpty(phone)) {
                // use the custom configuration phone number
                FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);
                phone = config.getPhone().getPhoneNumber();
                if (phone != null) {
                    phone = phone.trim();
                }
            }
            if (!TextUtils.isEmpty(phone)) {
                try {
                    // Any earlier call listener is stopped before a new call, so two listeners
                    // never track calls at once.
                    if ((endCallListener != null)) {
                        endCallListener.stopListening();
                    }
                    phoneNumberToDial = phone;
                    if (!PermissionUtils.isPermissionRequestPending() &&
                            PermissionUtils.hasPermission(getContext(), android.Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestPermissionFromFragment(this,
                                android.Manifest.permission.CALL_PHONE,
                                5);
                    } else {
                        //make call and listen to call completion
                        startPhoneListener();
                    }
                    // After a dial or permission request, this returns early and the screen stays
                    // open.
                    return;
                } catch (ActivityNotFoundException e) {
                    Utils.logDebug(TAG, "Call failed: " + e.getMessage());
                }
            }
        } else {
            Utils.logDebug(TAG, "Device does not support telephony.");
        }

        // close the view
        HomeNavigation.routeToHome(routerInterface, getActivity(), null);
        closeActivity();
    }

    public final void startPhoneListener() {
        FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // Uses the number chosen in dialPhoneNumber, or the configured number when none was
        // stored.
        Utils.callPhone(phoneNumberToDial != null ? phoneNumberToDial : config.getPhone().getPhoneNumber());
        endCallListener = new EndCallListener();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // Call-state changes go to the new listener until it stops itself, or until onResume or
        // onDestroy stop it.
        telephonyManager.listen(endCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public final P2PFIDataContainer getFiDataContainer() {
        AppSession appSession = AppSession.getInstance();
        return appSession.
                getDataContainer(P2PFIDataContainer.class.getName());
    }

    public class EndCallListener extends PhoneStateListener {
        /**
         * The idle state reported before a call starts is ignored; only idle after an off-hook
         * state counts as the call ending.
         */
        public boolean wasOffHook = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    wasOffHook = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (wasOffHook) {
                        stopListening();
                    }
                    break;
                default:
                    Utils.logDebug("EndCallListener", "Unhandled state = " + state);
            }
        }

        public void stopListening() {
            ((TelephonyManager)
                    getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Saved by name in onSaveInstanceState and restored with valueOf, so renaming a constant
     * breaks the restore of older saved states.
     */
    public enum P2PAccessStateEnum {FULL, ACTIVITY_ONLY}

    /**
     * NONE is the resting state; the other values each select one dialog layout in
     * createErrorDialog.
     */
    public enum P2PErrorDialogTypeEnum {NONE, NO_DATA, ON_HOLD, ON_HOLD_MOBILE, ON_HOLD_WEB, SUSPENDED, NO_ACCOUNTS, LOW_BALANCE}
}
