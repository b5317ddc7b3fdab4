package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.banking.AppComponent;

import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;

/**
 * Base of the accounts screen: sends its requests with the loading dialog, takes the results
 * (processMessage: a success updates the accounts, a failure shows the error), and gives the
 * screen the host's panes and bottom navigation. Subclasses react in onUpdateAccounts,
 * onAccountsReset and onReloadRequested.
 */
public abstract class BaseRequestFragment extends BankingBaseFragment {

    /** Result code of a successful request. */
    private static final int RESULT_SUCCESS = 2002;

    /** Sends the request; its result comes back through onMessageReceived. */
    public void sendRequest(BaseInfoObj request) {
        sendRequest(request, false);
    }

    public void showLoadingDialog() {
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * The logout request's answer (LogoutService hands it to the screen that asked for it) ends
     * the session as the base screens do; the accounts screen takes every other result.
     */
    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg2 == BaseRequestCreator.REQUEST_LOGOUT) {
            dismissDialogs();
            clearAllSessionData();
            if (isLoggedIn()) {
                logoutAndRestart();
            }
        } else {
            super.onNetworkEvent(msg);
        }
    }

    /** Handles a request's result: the loading dialog closes, then the accounts update or the error shows. */
    public void processMessage(Message msg) {
        dismissDialog(DIALOG_PROGRESS);
        if (msg.arg1 == RESULT_SUCCESS) {
            onUpdateAccounts();
        } else {
            handleErrorMessage(msg);
        }
    }

    /** The accounts in the session changed. */
    public void onUpdateAccounts() {
    }

    /** The account list is shown again from the start. */
    public void onAccountsReset() {
    }

    /** The user asked for the screen to be reloaded. */
    public void onReloadRequested() {
    }

    /** True when the host shows one pane at a time (the account list and its details apart). */
    public boolean isSinglePane() {
        FragmentActivity activity = getActivity();
        return !(activity instanceof AccountDetailActivity) || ((AccountDetailActivity) activity).isSinglePane();
    }

    /** Goes back to the previous pane. */
    public void navigateBack() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /** The user logs out, through the bank's offers when cross-sell is on. */
    public void performLogout() {
        restartSession(false);
    }

    /** Selects the bottom navigation tab at the given position. */
    public void selectNavTab(int position) {
        if (getActivity() instanceof IFSActivityController) {
            ((IFSActivityController) getActivity()).updateBottomNav(position);
        }
    }

    public void startBackgroundService(Intent intent) {
        startService(intent);
    }

    /** Set once the accounts screen's fields are injected. */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected once, on the first attach: the screen's router comes from the application's component.
        if (!injected) {
            injected = true;
            AppComponent app = (AppComponent) ((dagger.hilt.internal.GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
            FragmentFieldInjector.injectField((AccountSummaryFragment) this, app.router());
        }
    }
}
