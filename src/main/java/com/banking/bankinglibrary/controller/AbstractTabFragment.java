package com.banking.bankinglibrary.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import accounts.notifications.SessionTimeoutManager;

/**
 * Base of the fragments an IFSActivityController hosts in its tabs and panes. The host hands
 * them its intents, keys, dialogs and logout requests (each hook returns true when the fragment
 * handled it); the fragment reaches the host through TabListener.
 */
public abstract class AbstractTabFragment extends BaseFragment {

    /** Bundle key naming the fragment that asked the host for a dialog. */
    public static final String CALLER_FRAGMENT = "Caller Fragment";

    /** The host activity of tab fragments. */
    public interface TabListener extends SessionTimeoutManager.TimeoutListener {
        void routeIntent(Intent intent);

        boolean onActionItemSelected(int id);

        void onTabChanged(int id);

        boolean onCustomEvent(int eventId, Object param);

        void onForceLogout(int forceLogoutType);

        /** Shows dialog dialogId, created by the fragment named in the bundle (CALLER_FRAGMENT). */
        void showDialogWithFragment(int dialogId, Bundle bundle);

        boolean isInBackground();

        void applyFadeTransition();

        void prepareForeground();

        void setActionBarVisibility(int visibility);

        void setHomeEnabled(boolean enabled);

        void setTitle2(String title);
    }

    public TabListener tabListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TabListener) {
            tabListener = (TabListener) context;
        }
    }

    @Override
    public void onDetach() {
        tabListener = null;
        super.onDetach();
    }

    /** Screen orientation this fragment needs; UNSPECIFIED leaves the host's default. */
    public int getPreferredOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** The intent that started the host activity. */
    public Intent getLaunchIntent() {
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    /** Asks the host to show dialog id; the host then creates it through createDialog. */
    public void showDialog(int id) {
        if (tabListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString(CALLER_FRAGMENT, getClass().getName());
            tabListener.showDialogWithFragment(id, bundle);
        }
    }

    /** Called by the host for a dialog this fragment asked for: its own (onCreateDialog), else by id. */
    public Dialog createDialog(int id) {
        Dialog own = onCreateDialog(id);
        return own != null ? own : createDialogById(id);
    }

    /** Called by the host each time the dialog is about to be shown. */
    public void prepareDialog(int id, Dialog dialog) {
        onDialogShown(id, dialog);
    }

    public Dialog createDialogById(int id) {
        return null;
    }

    public void onDialogShown(int id, Dialog dialog) {
    }

    /** The back action of this fragment; true when it handled it. */
    public boolean handleBackAction() {
        return false;
    }

    /** An intent routed to the host; true when this fragment handled it. */
    public boolean handleIntent(Intent intent) {
        return false;
    }

    /** A new intent delivered to the host activity. */
    public void handleNewIntent(Intent intent) {
    }

    /** A key-down offered by the host (BACK); true when handled, else the host handles it. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Any key event dispatched to the host; true when consumed. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** The user asked to log out; true when this fragment handles it. */
    public boolean onLogout() {
        return false;
    }

    /** The session must end (time-out, forced logout); true when this fragment handles it. */
    public boolean onForceLogout(int forceLogoutType) {
        return false;
    }

    /** The host activity is being destroyed. */
    public void onParentDestroy() {
    }

    /** The host changed its navigation selection; the tab redraws what depends on it. */
    public void refreshTab() {
    }

    /** The app came back to the foreground with this tab showing. */
    public void resumeTab() {
    }

    /** The request the host's next dialog for this fragment belongs to; banking screens keep it (BankingBaseFragment). */
    public void setCurrentRequestId(int requestId) {
    }
}
