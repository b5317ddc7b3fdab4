/*
 * Shows and edits push notification subscriptions, grouped by account, in a list whose sections
 * are held by a Dispatcher. Callbacks from the subscription source become Messages on one static
 * MessageHandler. That handler keeps only a weak reference to the attached fragment and routes
 * each message, through static forwarders, to an instance method that changes the adapter. User
 * edits collect in pendingUpdates and are sent as one batch two seconds after the last edit; a
 * sequence number makes each earlier delayed flush do nothing. A close or logout that cannot run
 * yet is stored in pendingAction and carried out by restartApp once a later handler message
 * arrives. Saved instance state carries the queued edits and the link whose condition editor was
 * open.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import subscriptions.Dispatcher;
import subscriptions.PagedFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.TinChoiceBottomSheetDialogFragment;
import com.banking.bankinglibrary.adapters.SubscriptionLinkAdapter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.TinTitleBarView;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.utils.Utils;

import listeners.ConditionEditorListener;
import listeners.SecondaryListener;
import subscriptions.SubscriptionActions;
import com.banking.bankinglibrary.activities.fragment.SubscriptionCallbacks;
import accounts.notifications.IndexedItem;
import app.session.AppSession;
import analytics.AnalyticsTracker;
import state.EventTypeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PushNotificationSettingsFragment extends BankingBaseFragment
        implements SubscriptionCallbacks, SubscriptionActions {
    private static final String LOG_TAG = "PN:PushNotificationSettingsFragment";

    /**
     * Bundle keys for message data: TYPE and ACCOUNT for a failed creation, SUBSCRIPTION_ID for a
     * deletion, and LINK for an added or updated link.
     */
    private static final String TYPE = "TYPE";
    private static final String ACCOUNT = "ACCOUNT";

    private static final String SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    private static final String LINK = "LINK";

    /**
     * Keys for onSaveInstanceState: the queued edits as a Parcelable array, and the link whose
     * condition editor is open.
     */
    private static final String SUBSCRIPTION_UPDATE_LIST_KEY = "SUBSCRIPTION_UPDATE_LIST_KEY";
    private static final String CONDITION_EDITOR_ACTIVE_KEY = "CONDITION_EDITOR_ACTIVE_KEY";

    /**
     * Values of Message.what, handled by MessageHandler.handleMessage; each has its own sender
     * among the callbacks below.
     */
    private static final int LOAD_SUBSCRIPTION_LIST = 1;
    private static final int REFRESH_DIALOG_LIST = 2;
    private static final int APPLY_PENDING_CONDITION = 3;
    private static final int SUBSCRIPTION_ADDED = 4;
    private static final int SUBSCRIPTION_UPDATED_FROM_SERVER = 5;
    private static final int SUBSCRIPTION_REMOVED = 6;
    private static final int SUBSCRIPTION_UPDATE_FAILED = 7;
    private static final int SUBSCRIPTION_CREATION_FAILED = 8;
    private static final int FLUSH_UPDATES = 9;
    private static final int SHUTTING_DOWN = 10;
    private static final int INIT_COMPLETE = 11;
    private static final int SHOW_LOADING = 12;

    /**
     * DELAY is in milliseconds and goes to sendMessageDelayed. The first nextSequence call returns
     * INITIAL_SEQUENCE + 1, which is 1.
     */
    private static final int DELAY = 2000;
    private static final int INITIAL_SEQUENCE = 0;

    /**
     * pendingAction values. onPause and onResume reset it to NO_ACTION. PENDING_CLOSE and
     * PENDING_LOGOUT are acted on only inside restartApp.
     */
    private static final int NO_ACTION = 100;
    private static final int PENDING_CLOSE = 101;
    private static final int PENDING_LOGOUT = 102;

    /**
     * Guarded by synchronizing on the list itself. queueUpdate adds no link that already equals()
     * one in the list. Saving state copies the contents into the Bundle.
     */
    public final List<SubscriptionLink> pendingUpdates = new ArrayList<>();

    /**
     * Static, so one handler outlives and serves successive fragment instances. It is created
     * lazily in onCreateView, onResume or setSettingsVisible. attachFragment replaces the weak
     * reference, so only the most recently attached instance gets messages.
     */
    public static MessageHandler messageHandler;
    public int pendingAction;

    /**
     * Captured in onCreateView; used to build the PagedFragment section and the
     * SubscriptionLinkAdapter.
     */
    public Context inflaterContext;
    public TinTitleBarView tinLayout;
    /**
     * Stays null until populateSettings finds at least one link; addToAdapter, updateInAdapter,
     * removeFromAdapter and applyPendingConditionToAdapter do nothing while it is null.
     */
    public SubscriptionLinkAdapter subscriptionAdapter;
    /**
     * The adapter finally set on settingsList. populateSettings rebuilds it on each load, with an
     * optional PagedFragment section followed by the subscription section.
     */
    public Dispatcher dispatcher;
    public View settingsLayout;
    public ListView settingsList;
    public View noAccountText;
    /**
     * Can become true only through setSettingsVisible while accountsSource is set. The condition
     * editor callbacks act only while it is true.
     */
    public boolean visible;

    /**
     * Supplies accounts and their links, reports readiness through isReady, and takes batches
     * through sendUpdates. It is detached in onPause and reconnected in onResume.
     */
    public EventTypeFormatter accountsSource;

    public WeakReference<ConditionEditorListener> conditionEditorListener;
    /**
     * Non-null while a condition editor is open for this link; saved with instance state and
     * matched again against the reloaded links by matchConditionEditor.
     */
    public SubscriptionLink conditionEditorLink;

    public WeakReference<SecondaryListener> secondaryListener;

    /**
     * Both listener setters store weak references, so each listener must be kept alive by its
     * owner or calls to it are silently skipped.
     */
    public void setSecondaryListener(final SecondaryListener secondaryListener) {
        PushNotificationSettingsFragment.this.secondaryListener = new WeakReference<>(secondaryListener);
    }

    public void setConditionEditorListener(final ConditionEditorListener conditionEditorListener) {
        PushNotificationSettingsFragment.this.conditionEditorListener = new WeakReference<>(conditionEditorListener);
    }

    /**
     * Must be set before setSettingsVisible(true); otherwise visible is forced to false.
     */
    public void setAccountsSource(final EventTypeFormatter accountsSource) {
        PushNotificationSettingsFragment.this.accountsSource = accountsSource;
    }

    // Click listener for the TIN row
    private void onTinRowClicked(final View v) {
        showTinChoiceDialog();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Runs after onCreateView, so the conditionEditorLink restored below overrides the null
        // that onCreateView set.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            final Parcelable [] updatesForLater = savedInstanceState.getParcelableArray(
                    SUBSCRIPTION_UPDATE_LIST_KEY);
            // A zero-length or absent array leaves the queue untouched. No flush is scheduled
            // here; onResume schedules one when the queue is not empty.
            if (updatesForLater != null && updatesForLater.length > 0) {
                synchronized (pendingUpdates) {
                    final int length = updatesForLater.length;
                    for (int i = 0; i < length; i++) {
                        final SubscriptionLink oSub = (SubscriptionLink) updatesForLater[i];
                        // Uses equals, so a restored edit equal to one already queued is not added
                        // twice.
                        if (!pendingUpdates.contains(oSub)) {
                            pendingUpdates.add(oSub);
                        }
                    }
                }
            }

            conditionEditorLink = savedInstanceState.getParcelable(CONDITION_EDITOR_ACTIVE_KEY);
        }

        // An empty Dispatcher stands until populateSettings builds the real one after
        // LOAD_SUBSCRIPTION_LIST.
        dispatcher = new Dispatcher();
        // A new instance has visible false, so the settings layout starts hidden until
        // setSettingsVisible(true).
        updateLayoutVisibility();

        AnalyticsTracker.trackState(IfsAppState.TRACK_PUSHNOTIFICATION_SETTINGS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflaterContext = inflater.getContext();
        rootView = inflater.inflate(R.layout.push_notification_settings_layout, container, false);

        settingsLayout = findView(R.id.notification_settings_layout);
        settingsList = findView(R.id.notifications_settings_list);
        noAccountText = findView(R.id.no_account_text);
        // Stays hidden unless populateSettings finds accounts but no links.
        noAccountText.setVisibility(View.GONE);

        // Reset for a fresh view; onActivityCreated runs afterwards and restores any saved link.
        conditionEditorLink = null;

        if (null == messageHandler) {
            messageHandler = new MessageHandler();
        }
        // Attaching here lets messages posted while the view exists reach this instance.
        messageHandler.attachFragment(PushNotificationSettingsFragment.this);

        tinLayout = new TinTitleBarView(findView(R.id.push_notification_tin_layout));
        tinLayout.setClickListener(false, PushNotificationSettingsFragment.this::onTinRowClicked);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops any deferred close or logout, so the restartApp call at the end of this method
        // only does the base-class work.
        pendingAction = NO_ACTION;

        if (null != accountsSource) {
            // Sends queued edits now rather than after the delay, before the source is detached.
            // If the source is not ready, flushPendingUpdates reschedules, and that message is
            // dropped once reset below clears the fragment.
            cancelPendingFlush();
            accountsSource.detach();
        }

        if (null != messageHandler) {
            // After reset, handleMessage finds no fragment and ignores messages until onResume
            // reattaches. It also clears loading, so a later SHOW_LOADING calls onRetry again.
            messageHandler.reset();
        }
        restartApp(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingAction = NO_ACTION;

        if (null == messageHandler) {
            messageHandler = new MessageHandler();
        }
        messageHandler.attachFragment(PushNotificationSettingsFragment.this);
        // Restarts the two-second timer for edits left from before a pause or restored from saved
        // state.
        if (!pendingUpdates.isEmpty()) {
            scheduleFlush();
        }

        if (null != accountsSource) {
            // Reconnects the source that onPause detached, with this fragment as callback receiver
            // and the current activity.
            accountsSource.setListener(PushNotificationSettingsFragment.this);
            accountsSource.setActivity(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        final SubscriptionLink [] updatesForLater;
        // The saved array holds a copy of the pending edits. onActivityCreated puts back any not
        // already queued. An empty list saves a zero-length array, which the restore skips.
        synchronized (pendingUpdates) {
            // newArray gives a typed SubscriptionLink[] of the queue's size, filled in queue order
            // while the lock is held.
            updatesForLater = SubscriptionLink.CREATOR.newArray(pendingUpdates.size());
            int i = 0;
            for (final SubscriptionLink link : pendingUpdates) {
                updatesForLater[i] = link;
                ++i;
            }
        }
        outState.putParcelableArray(SUBSCRIPTION_UPDATE_LIST_KEY, updatesForLater);
        outState.putParcelable(CONDITION_EDITOR_ACTIVE_KEY, conditionEditorLink);
    }

    /**
     * Handles messages on the looper it was bound to at construction. With no fragment attached,
     * every message is dropped. Each case forwards to a static helper that calls one fragment
     * method.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<PushNotificationSettingsFragment> fragment;
        /**
         * Each scheduleFlush takes the next number and puts it in the FLUSH_UPDATES message's
         * arg1. Example: three edits close together post flushes 1, 2 and 3; when 1 and 2 arrive
         * the counter is already 3, so only flush 3 sends, two seconds after the last edit.
         */
        public final AtomicInteger sequence = new AtomicInteger(INITIAL_SEQUENCE);
        /**
         * Set when SHOW_LOADING calls onRetry, so repeated requests retry only once. Cleared by
         * LOAD_SUBSCRIPTION_LIST, INIT_COMPLETE and reset.
         */
        public boolean loading = false;

        public MessageHandler() {
        }

        public int nextSequence() {
            return sequence.incrementAndGet();
        }

        /**
         * Leaves the handler with an empty reference, so handleMessage skips everything until
         * attachFragment is called again.
         */
        public void reset() {
            fragment.clear();
            loading = false;
        }

        public void attachFragment(final PushNotificationSettingsFragment f) {
            fragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(final Message msg) {
            final PushNotificationSettingsFragment f = fragment.get();
            if (f != null) {
                switch (msg.what) {

                    case LOAD_SUBSCRIPTION_LIST:
                        // The TIN row is refreshed only when Utils.isBmaEnabled returns true; the
                        // list is rebuilt in every case. restartApp then carries out any deferred
                        // close or logout.
                        if (Utils.isBmaEnabled()) {
                            refreshTinLayout(f);
                        }
                        loadSubscriptionList(f);
                        f.restartApp(true);
                        loading = false;
                        break;
                    case APPLY_PENDING_CONDITION:
                        applyPendingCondition(f);
                        break;
                    case SUBSCRIPTION_ADDED: {
                        final Bundle extra = msg.getData();
                        if (null != extra) {
                            final SubscriptionLink link = extra.getParcelable(LINK);
                            // Adding goes through addToAdapter, which calls the adapter's
                            // updateLink rather than updateLinkById.
                            addSubscriptionAction(f, link);
                        }
                        break;
                    }
                    case SUBSCRIPTION_UPDATED_FROM_SERVER:
                    // A server update and a failed update both pass the returned link to
                    // updateInAdapter, so the row shows whatever state the source reported.
                    case SUBSCRIPTION_UPDATE_FAILED: {
                        final Bundle extra = msg.getData();
                        if (null != extra) {
                            final SubscriptionLink link = extra.getParcelable(LINK);
                            updateSubscriptionAction(f, link);
                        }
                        break;
                    }
                    case SUBSCRIPTION_REMOVED: {
                        final Bundle extra = msg.getData();
                        if (null != extra) {
                            final String subscriptionId = extra.getString(SUBSCRIPTION_ID);
                            removeSubscriptionAction(f, subscriptionId);
                        }
                        break;
                    }
                    case REFRESH_DIALOG_LIST:
                        runDialogRefresh(f);
                        break;
                    case FLUSH_UPDATES:
                        if (sequence.get() == msg.arg1) { // this is really the last update, and we
                            // didn't get another update in the meantime
                            flushUpdates(f);
                        }
                        break;
                    case SUBSCRIPTION_CREATION_FAILED:
                        final Bundle extra = msg.getData();
                        if (null != extra) {
                            // The type was sent as its enum name and is turned back into the enum
                            // here; the matching row then has push turned off.
                            final EventTypeEnum type = EventTypeEnum.fromString(extra.getString(TYPE));
                            final String acc = extra.getString(ACCOUNT);
                            turnOffSubscriptionAction(f, type, acc);
                        }
                        break;
                    case SHUTTING_DOWN:
                        // onLogoutRequested set PENDING_CLOSE just before posting this message, so
                        // restartApp closes the fragment before both coordinators are shut down.
                        f.restartApp(true);
                        NSCoordinator.shutdown();
                        MAISCoordinator.shutdown();
                        break;
                    case INIT_COMPLETE:
                        // Posted by onUpdatesSent. Runs any deferred close or logout and ends the
                        // loading state.
                        f.restartApp(true);
                        loading = false;
                        break;
                    case SHOW_LOADING:
                        // Only the first request calls onRetry; later ones wait until loading is
                        // cleared.
                        if (!loading) {
                            f.onRetry();
                            loading = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Static forwarders used by the static handler. Each calls one instance method on the fragment
     * passed in.
     */
    public static void refreshTinLayout(final PushNotificationSettingsFragment f) {
        f.updateTinLayout();
    }

    public static void loadSubscriptionList(final PushNotificationSettingsFragment f) {
        f.populateSettings();
    }

    public static void runDialogRefresh(final PushNotificationSettingsFragment f) {
        f.notifyDialogRefresh();
    }

    public static void applyPendingCondition(final PushNotificationSettingsFragment f) {
        f.applyPendingConditionToAdapter();
    }

    public static void flushUpdates(final PushNotificationSettingsFragment f) {
        f.flushPendingUpdates();
    }

    public static void addSubscriptionAction(final PushNotificationSettingsFragment f,
            final SubscriptionLink link) {
        f.addToAdapter(link);
    }

    public static void updateSubscriptionAction(final PushNotificationSettingsFragment f,
            final SubscriptionLink link) {
        f.updateInAdapter(link);
    }

    public static void removeSubscriptionAction(final PushNotificationSettingsFragment f,
            final String subscriptionId) {
        f.removeFromAdapter(subscriptionId);
    }

    public static void turnOffSubscriptionAction(final PushNotificationSettingsFragment f,
            final EventTypeEnum type, final String account) {
        f.turnOffSubscription(type, account);
    }

    /**
     * Finds the first link with the same account and event type as conditionEditorLink, since the
     * loop breaks once one is found. It clears conditionEditorLink whether or not a match exists.
     * On a match it reopens the editor through the listener. A null list or null link leaves
     * everything unchanged.
     */
    public final void matchConditionEditor(final List<SubscriptionLink> links) {
        if (null != conditionEditorLink && null != links) {
            SubscriptionLink link = null;
            for (final SubscriptionLink current : links) {
                if (null != link) {
                    break;
                }
                if (conditionEditorLink.isMatchingAccountAndType(current)) {
                    link = current;
                }
            }
            conditionEditorLink = null;
            if (null != link && null != conditionEditorListener) {
                final ConditionEditorListener listener = conditionEditorListener.get();
                if (null != listener) {
                    listener.onLinkSelected(link);
                }
            }
        }
    }

    /**
     * Passed to the TIN choice dialog as its callback. It stores the selection in the session,
     * then rebinds the title row from that stored selection.
     */
    public final void selectTinAccount(final TINAccount selectedTin) {
        AppSession.getInstance().getTinAccounts().setSelectedTINAccountForPushNotification(
                selectedTin);
        updateTinLayout();
    }

    /**
     * Marks the close first, so the SHUTTING_DOWN handler's restartApp closes the fragment.
     * Nothing happens if no handler exists yet.
     */
    @Override
    public void onLogoutRequested() {
        final Handler h = messageHandler;
        if (null != h) {
            pendingAction = PENDING_CLOSE;
            h.sendEmptyMessage(SHUTTING_DOWN);
        }
    }

    @Override
    public void onPendingConditionReady() {
        final Handler h = messageHandler;
        if (null != h) {
            h.sendEmptyMessage(APPLY_PENDING_CONDITION);
        }
    }

    @Override
    public void onSubscriptionsLoaded() {
        final Handler h = messageHandler;
        if (null != h) {
            h.sendEmptyMessage(LOAD_SUBSCRIPTION_LIST);
        }
    }

    @Override
    public void onSubscriptionCreated(final SubscriptionLink link) {
        // Each subscription callback below only logs and posts a message. The adapter changes
        // happen later, on the handler's looper thread.
        Utils.logDebug(LOG_TAG, "Created subscription: " + link.toString());

        final Message msg = new Message();
        msg.what = SUBSCRIPTION_ADDED;

        // Send the subscription link using the data bundle object
        final Bundle data = new Bundle();
        data.putParcelable(LINK, link);
        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    @Override
    public void onSubscriptionUpdated(final SubscriptionLink link) {
        Utils.logDebug(LOG_TAG, "Updated subscription: " + link.toString());

        final Message msg = new Message();
        msg.what = SUBSCRIPTION_UPDATED_FROM_SERVER;

        // Send the subscription link using the handler message object
        final Bundle data = new Bundle();
        data.putParcelable(LINK, link);
        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    @Override
    public void onSubscriptionUpdateError(final SubscriptionLink link) {
        Utils.logDebug(LOG_TAG, "Error updating subscription: " + link.toString());

        final Message msg = new Message();
        msg.what = SUBSCRIPTION_UPDATE_FAILED;

        // Send the subscription link using the handler message object
        final Bundle data = new Bundle();
        data.putParcelable(LINK, link);
        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    @Override
    public void onSubscriptionDeleted(final String subscriptionIdentifier) {
        Utils.logDebug(LOG_TAG, "Deleted subscription: " + subscriptionIdentifier);

        final Message msg = new Message();
        msg.what = SUBSCRIPTION_REMOVED;

        // Send the subscription id using the handler message object
        final Bundle data = new Bundle();
        data.putString(SUBSCRIPTION_ID, subscriptionIdentifier);
        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    @Override
    public void onSubscriptionCreationFailed(final EventTypeEnum eventType,
            final String accountIdentifier) {
        Utils.logDebug(LOG_TAG, "Error creating subscription: " + eventType);

        final Message msg = new Message();
        msg.what = SUBSCRIPTION_CREATION_FAILED;

        final Bundle data = new Bundle();
        // The enum travels by name in the Bundle; the handler decodes it with
        // EventTypeEnum.fromString.
        data.putString(TYPE, eventType.name());
        data.putString(ACCOUNT, accountIdentifier);
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUpdatesSent() {
        // INIT_COMPLETE makes the handler call restartApp, which carries out any deferred close or
        // logout, and clears the loading flag.
        messageHandler.sendEmptyMessage(INIT_COMPLETE);
    }

    @Override
    public void onConditionEditorClosed(final SubscriptionLink link) {
        // Ignored while the settings are not visible. Otherwise the list returns and the saved
        // editor link is dropped.
        if (visible) {
            settingsLayout.setVisibility(View.VISIBLE);
            conditionEditorLink = null;
        }
    }

    @Override
    public void onConditionSaved(final SubscriptionLink link) {
        if (visible) {
            settingsLayout.setVisibility(View.VISIBLE);
            conditionEditorLink = null;
            // Queues the edit for the batched send, which restarts the two-second timer, and
            // updates the row at once without waiting for the server.
            queueUpdate(link);
            updateInAdapter(link);
        }
    }

    @Override
    public void restartApp(final boolean forceSession) {
        // Every call, whether from a handler case or from onPause, also checks pendingAction.
        // NO_ACTION does nothing extra, PENDING_CLOSE closes this fragment, and PENDING_LOGOUT
        // logs out through the host activity.
        super.restartApp(forceSession);
        if (PENDING_CLOSE == pendingAction) {
            closeFragment();
        } else if (PENDING_LOGOUT == pendingAction) {
            // Assumes the host activity implements IFSActivityController; a detached fragment gets
            // null and skips the logout.
            final IFSActivityController activity = (IFSActivityController) getActivity();
            if (activity != null) {
                activity.logout();
            }
        }
    }

    @Override
    public void requestLoadingIndicator() {
        final Handler h = messageHandler;
        if (null != h) {
            h.sendEmptyMessage(SHOW_LOADING);
        }
    }

    /**
     * Acts only in TIN mode with a TIN container present. It binds the selected push notification
     * TIN account, together with its index, to the title row.
     */
    public final void updateTinLayout() {
        final AppSession appSession = AppSession.getInstance();
        if (appSession.isTinModeEnabled()) {
            final TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();
            if (tinAccounts != null) {
                final IndexedItem<TINAccount> info = tinAccounts.getSelectedTINAccountForPushNotificationIndexed();
                tinLayout.bindAccount(info);
            }
        }
    }

    @Override
    public void onDialogRefreshRequested() {
        // Posted rather than called, so notifyDialogRefresh runs on the handler's thread and only
        // while a fragment is attached.
        final Handler h = messageHandler;
        if (null != h) {
            h.sendEmptyMessage(REFRESH_DIALOG_LIST);
        }
    }

    /**
     * Older flush messages are not removed but become stale, because the counter has moved past
     * their arg1. Uses the static handler, so it must already exist.
     */
    public static void scheduleFlush() {
        final Message flushMessage = new Message();
        flushMessage.what = FLUSH_UPDATES;
        flushMessage.arg1 = messageHandler.nextSequence();
        messageHandler.sendMessageDelayed(flushMessage, DELAY);
    }

    @Override
    public void queueUpdate(final SubscriptionLink link) {
        synchronized (pendingUpdates) {
            // An edit equal to one already queued is not added again, but the timer is still
            // restarted.
            if (!pendingUpdates.contains(link)) {
                pendingUpdates.add(link);
            }
        }
        scheduleFlush();
    }

    public final void ensureNotificationPermission() {
        // A PagedFragment section is added to the front of the dispatcher only when marketing
        // notifications are enabled and TIN mode is off.
        if (Utils.isMarketingNotificationsEnabled()) {
            if (!AppSession.getInstance().isTinModeEnabled()) {
                dispatcher.add(new PagedFragment(inflaterContext,
                        PushNotificationSettingsFragment.this));
            }
        }
    }

    public final void populateSettings() {
        // A fresh Dispatcher on each load, so sections from an earlier load are not kept.
        dispatcher = new Dispatcher();
        ensureNotificationPermission();
        // Without a source, or with the list hidden by Utils.isSubscriptionListHidden, only the
        // optional PagedFragment section is shown.
        if (null != accountsSource && !Utils.isSubscriptionListHidden()) {
            final HashMap<String, String> accountNames = new HashMap<>();
            final List<SubscriptionLink> links = new ArrayList<>();
            for (final Account account : accountsSource.getAccounts()) {
                links.addAll(accountsSource.getSubscriptionLinks(account));
                final String nickName = account.getNickName();
                String displayAccNumber = account.getDisplayAccNumber();
                // For JOINT or PRIMARY ownership, a non-empty primary member number is put in
                // front of the account number. Example: nickname "Checking", number "1234" and
                // member number "56" give "Checking 56:1234"; other ownership types give "Checking
                // 1234".
                if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())
                        || Account.AccountOwnershipEnum.PRIMARY.toString().equals(account.getOwnershipType())) {
                    final String primaryMemberNumber = account.getDisplayPrimaryMemberNumber();
                    if (!TextUtils.isEmpty(primaryMemberNumber)) {
                        displayAccNumber = String.format("%s:%s", primaryMemberNumber, displayAccNumber);
                    }
                }
                final String accountName = String.format("%s %s", nickName, displayAccNumber);
                // Keyed by account identifier, which the adapter can use to label each link's
                // account.
                accountNames.put(account.getAcctIdentifier(), accountName);
            }
            if (!links.isEmpty()) {
                subscriptionAdapter = new SubscriptionLinkAdapter(inflaterContext, this, 0, links, accountNames);
                settingsList.setAdapter(subscriptionAdapter);
                settingsList.setContentDescription("\u00a0");
                dispatcher.add(subscriptionAdapter);
                // Reopens a condition editor that was open before the fragment was recreated, now
                // that the links exist.
                matchConditionEditor(links);
            } else {
                noAccountText.setVisibility(View.VISIBLE);
            }
        }
        // the dispatcher holds all sections of the list
        settingsList.setAdapter(dispatcher);
        settingsList.setContentDescription("\u00a0");
    }

    /**
     * Finds the first link with the given account identifier and event type and turns its push
     * flag off in place. With no match, nothing changes.
     */
    public final void turnOffSubscription(final EventTypeEnum eventType, final String accountId) {
        final List<SubscriptionLink> links = subscriptionAdapter.getLinks();
        SubscriptionLink link = null;
        for (final SubscriptionLink current : links) {
            if (null != link) {
                break;
            }
            if (accountId.equals(current.getAccountIdentifier()) && eventType == current.getEventType()) {
                link = current;
            }
        }

        if (null != link) {
            link.setPushOn(false);
            subscriptionAdapter.updateLink(link);
        }
    }

    public final void updateLayoutVisibility() {
        // settingsLayout is null before onCreateView, so calls made earlier do nothing.
        if (null != settingsLayout) {
            settingsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showConditionEditor(final SubscriptionLink link) {
        // Hides the list and remembers the link, so the editor can be reopened after recreation.
        // Nothing happens while not visible.
        if (visible) {
            settingsLayout.setVisibility(View.GONE);
            conditionEditorLink = link;
            final ConditionEditorListener listener = conditionEditorListener.get();
            if (null != listener) {
                listener.onLinkSelected(link);
            }
        }
    }

    public final void addToAdapter(final SubscriptionLink link) {
        if (null != subscriptionAdapter) {
            subscriptionAdapter.updateLink(link);
        }
    }

    /**
     * Used when the source reports a pending condition after the list is already loaded; matches
     * the restored editor link against the adapter's current links.
     */
    public final void applyPendingConditionToAdapter() {
        if (null != subscriptionAdapter && null != conditionEditorLink) {
            matchConditionEditor(subscriptionAdapter.getLinks());
        }
    }

    public final void cancelPendingFlush() {
        // Removes every queued FLUSH_UPDATES message, then sends any queued edits at once.
        messageHandler.removeMessages(FLUSH_UPDATES);
        if (!pendingUpdates.isEmpty()) { // may need to flush what we have now
            flushPendingUpdates();
        }
    }

    // update adapter contents

    public final void removeFromAdapter(final String subscriptionId) {
        if (null != subscriptionAdapter) {
            subscriptionAdapter.clearSubscriptionId(subscriptionId);
        }
    }

    public final void flushPendingUpdates() {
        // Sends only when the source is ready. The queue is drained under the lock into copies
        // made with the SubscriptionLink copy constructor, and the batch is sent after the lock is
        // released. When the source is not ready, the queue stays intact and the flush is tried
        // again every two seconds until it is ready.
        if (null != accountsSource && accountsSource.isReady()) {
            final List<SubscriptionLink> updates = new ArrayList<>();
            synchronized (pendingUpdates) {
                final Iterator<SubscriptionLink> iterator = pendingUpdates.iterator();
                while (iterator.hasNext()) {
                    final SubscriptionLink link = iterator.next();
                    iterator.remove();
                    updates.add(new SubscriptionLink(link));
                }
            }
            if (!updates.isEmpty() && null != accountsSource) {
                // send the collected updates as one batch
                accountsSource.sendUpdates(updates);
            }
        } else {
            Utils.logDebug(LOG_TAG, "Can't send updates now. Wait and try again.");
            scheduleFlush(); // do this again if we didn't actually send anything
        }
    }

    public final void updateInAdapter(final SubscriptionLink link) {
        if (null != subscriptionAdapter) {
            subscriptionAdapter.updateLinkById(link);
        }
    }

    /**
     * The dialog gets the active push notification TIN accounts, the current selection, and
     * selectTinAccount as its callback.
     */
    public final void showTinChoiceDialog() {
        final AppSession appSession = AppSession.getInstance();
        final TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();

        final TinChoiceBottomSheetDialogFragment dialogFragment = TinChoiceBottomSheetDialogFragment.newInstance(
                tinAccounts.getActiveTINAccountsForPushNotification(),
                tinAccounts.getSelectedTINAccountForPushNotification(),
                this::selectTinAccount);

        dialogFragment.show(requireActivity().getSupportFragmentManager(), "TIN_CHOICE_DIALOG");
    }

    @Override
    public boolean handleBackAction() {
        // Queued edits are sent before leaving. While the source is not ready, the back action is
        // consumed and a logout is deferred until restartApp runs after the next load or
        // init-complete message.
        cancelPendingFlush();
        if (null == accountsSource || accountsSource.isReady()) {
            return super.handleBackAction();
        } else {
            setPendingAction(PENDING_LOGOUT);
            return true;
        }
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A visible list means no condition editor is open. Back then closes the fragment, or
            // defers the close while the source is not ready. With the editor open, back instead
            // asks the editor to save its value. Either way the key is consumed.
            if (settingsLayout.getVisibility() == View.VISIBLE) {
                cancelPendingFlush();
                if (null != accountsSource && !accountsSource.isReady()) {
                    setPendingAction(PENDING_CLOSE);
                } else {
                    closeFragment();
                }
            } else {
                if (null != conditionEditorListener) {
                    final ConditionEditorListener listener = conditionEditorListener.get();
                    if (null != listener) {
                        listener.saveEditorValue();
                    }
                }
            }
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Also posts SHOW_LOADING, so onRetry runs while the deferred action waits.
     */
    public final void setPendingAction(final int action) {
        pendingAction = action;
        requestLoadingIndicator();
    }

    public final void notifyDialogRefresh() {
        final SecondaryListener listener = secondaryListener.get();
        if (null != listener) {
            // Asks the secondary listener to refresh with both arguments null. Skipped if the
            // listener has been collected.
            listener.refreshDialog(null, null);
        }
    }

    public void setSettingsVisible(final boolean visibility) {
        // An existing handler is not reattached here; onCreateView and onResume do that.
        if (null == messageHandler) {
            messageHandler = new MessageHandler();
            messageHandler.attachFragment(PushNotificationSettingsFragment.this);
        }
        // Without an accounts source the settings stay hidden whatever is requested. Showing them
        // also requests the loading indicator, which calls onRetry once.
        if (null != accountsSource) {
            if (visible != visibility) {
                visible = visibility;
            }
        } else {
            visible = false;
        }
        updateLayoutVisibility();
        if (visible) {
            requestLoadingIndicator();
        }
    }
}
