package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the banking screens (BankingBaseFragment): the host activity's context, intent and
 * window, its managed dialogs, and the session hooks. A logout request shows the logout
 * confirmation (dialog 101); a forced logout is handled as a session time-out.
 */
public abstract class AbstractBankingFragment extends AbstractTabFragment {

    /** Dialog id of the logout confirmation. */
    public static final int DIALOG_LOGOUT_CONFIRMATION = 101;

    private final Set<Integer> shownDialogIds = new LinkedHashSet<>();

    /** Dialog id of the progress ("please wait") dialog. */
    public static final int DIALOG_PROGRESS = 102;

    private Integer currentDialog;

    /** Layout modes of the screen's parts, set by the screen as its state changes (0: default). */
    public int displayMode;
    public int headerMode;
    public int buttonBarMode;
    public int actionBarMode;

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setHeaderMode(int mode) {
        headerMode = mode;
    }

    public void setButtonBarMode(int mode) {
        buttonBarMode = mode;
    }

    public void setActionBarMode(int mode) {
        actionBarMode = mode;
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getHostContext();
    }

    public Context getActivityContext() {
        return getHostContext();
    }

    public Context getBaseContext() {
        return getHostContext();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    /** The intent that started the host activity (empty when detached). */
    public Intent getIntent() {
        Activity activity = getActivity();
        return activity != null ? activity.getIntent() : new Intent();
    }

    public Intent getHostIntent() {
        return getIntent();
    }

    public Intent getActivityIntent() {
        return getIntent();
    }

    public Window getWindow() {
        return requireActivity().getWindow();
    }

    public Window getHostWindow() {
        return getWindow();
    }

    public Window getActivityWindow() {
        return getWindow();
    }

    /** The inflater for this screen's layouts (BankingBaseFragment adds the app's factory). */
    public LayoutInflater inflaterWithFactory(LayoutInflater template) {
        return template;
    }

    public LayoutInflater getThemedInflater(LayoutInflater template) {
        return inflaterWithFactory(template);
    }

    public LayoutInflater getStyledInflater(LayoutInflater template) {
        return inflaterWithFactory(template);
    }

    public Object getSystemService(String name) {
        return requireActivity().getSystemService(name);
    }

    public void startService(Intent intent) {
        requireActivity().startService(intent);
    }

    /** Leaves this screen: finishes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishActivity() {
        finish();
    }

    public void finishHostActivity() {
        finish();
    }

    public void closeActivity() {
        finish();
    }

    public void finishScreen() {
        finish();
    }

    public void closeScreen() {
        finish();
    }

    public void finishFragment() {
        finish();
    }

    public void closeFragment() {
        finish();
    }

    /** Pops every fragment off the host's back stack. */
    public void clearBackStack() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** A network result for this screen; it goes to onMessageReceived. */
    public void onNetworkEvent(Message msg) {
        onMessageReceived(msg);
    }

    /** The result of a request this screen started (arg1 result code, arg2 request or error key). */
    public void onMessageReceived(Message msg) {
    }

    @Override
    public void onDialogShown(int id, Dialog dialog) {
        shownDialogIds.add(id);
        currentDialog = id;
    }

    public void showDialogById(int id) {
        showDialog(id);
    }

    public void dismissDialogById(int id) {
        dismissDialog(id);
    }

    /** Dismisses the dialog shown last. */
    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            dismissDialog(currentDialog);
            currentDialog = null;
        }
    }

    public void showProgress(int dialogId) {
        showDialog(dialogId);
    }

    public void hideProgress(int dialogId) {
        dismissDialog(dialogId);
    }

    /** Dismisses the host's dialog id, if it is showing, and drops it: the next showDialog creates it with its new text. */
    @SuppressWarnings("deprecation")
    public void dismissDialog(int id) {
        shownDialogIds.remove(id);
        Activity activity = getActivity();
        if (activity != null) {
            activity.removeDialog(id);
        }
    }

    /** Dismisses every dialog this fragment has had the host show. */
    public void dismissDialogs() {
        for (Integer id : shownDialogIds.toArray(new Integer[0])) {
            dismissDialog(id);
        }
    }

    @Override
    public boolean onLogout() {
        showDialog(DIALOG_LOGOUT_CONFIRMATION);
        return true;
    }

    @Override
    public boolean onForceLogout(int forceLogoutType) {
        return handleSessionTimeout(forceLogoutType);
    }

    /** The session timed out (or was ended) while this screen is up; true when handled. */
    public boolean handleSessionTimeout(int type) {
        return false;
    }

    /** Handles a session time-out noticed while this screen was away. */
    public void handleResume() {
        handleSessionTimeout(-1);
    }

    /** Drops the work this screen still waits for (requests, pending actions). */
    public void clearPendingState() {
    }

    /** Called just before this screen logs the user out or leaves for the login screen. */
    public void onBeforeLogout() {
    }

    // hub: the progress dialog under its usual id (mobile cash screens)
    public void showProgress() {
        showProgress(DIALOG_PROGRESS);
    }

    public void hideProgress() {
        hideProgress(DIALOG_PROGRESS);
    }
}
